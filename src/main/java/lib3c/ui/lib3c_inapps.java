/*
 * Product id table for in-app purchases. Four features have fixed id strings, which their getters
 * return and getAllIDs lists together; getProID and every other getter return null. No state is
 * kept, and each call returns a constant.
 */
package lib3c.ui;

import app.ui.ProductIds;

public class lib3c_inapps implements ProductIds {
    /**
     * These four constants are the only non-null ids this class returns.
     */
    private final static String IA_ADV_THEMING = "advanced_theming";
    private final static String IA_REMOVE_ADS = "remove_ads_id";
    private final static String IA_SHORTCUTS = "add_shorcut";
    private final static String IA_MULTI_LIMITS = "multi_limits";

    @Override
    public String getProID() {
        // Null here, so this table defines no pro id.
        return null;
    }
    @Override
    public String getAdsRemovalID() {
        // Each of these four getters returns its constant unchanged, the same string that
        // getAllIDs includes.
        return IA_REMOVE_ADS;
    }
    @Override
    public String getAdvancedThemeID() {
        return IA_ADV_THEMING;
    }
    @Override
    public String getShortcutID() {
        return IA_SHORTCUTS;
    }
    @Override
    public String getMultiLimits() {
        return IA_MULTI_LIMITS;
    }

    /**
     * From here down, every getter returns null, getManageTabsID included, so those features have
     * no product id; there are twenty-four such getters below this point.
     */
    public String getWidgetsID() {
        return null;
    }

    public String getFileMultiSelectID() {
        return null;
    }

    public String getMultiSDLinksID() {
        return null;
    }

    public String getChargerConfig() {
        return null;
    }

    public String getMultiBatteries() {
        return null;
    }

    public String getMultiProfiles() {
        return null;
    }

    public String getMultiSchedules() {
        return null;
    }

    @Override
    public String getManageTabsID() {
        return null;
    }

    public String getFullRecordingID() {
        return null;
    }

    public String getMultiBackups() {
        return null;
    }

    public String getTrim() {
        return null;
    }

    public String getBoost() {
        return null;
    }

    public String getBuildPresetsID() {
        return null;
    }

    public String getAutoKillID() {
        return null;
    }

    public String getCleanSystem() {
        return null;
    }

    public String getRateID() {
        return null;
    }

    public String getPercentMV() {
        return null;
    }

    public String getMultiWatches() {
        return null;
    }

    public String getSortApps() {
        return null;
    }

    public String getAppsInstall() {
        return null;
    }

    public String getAutoMarkers() {
        return null;
    }

    public String getMultiNotifs() {
        return null;
    }

    public String getMultiApps() {
        return null;
    }

    public String getMultiOverlays() {
        return null;
    }

    @Override
    public String[] getAllIDs() {
        // Lists exactly the four non-null ids, in an order that differs from the fields: ads
        // removal, theming, shortcuts, multi limits.
        return new String[] {
                IA_REMOVE_ADS,
                IA_ADV_THEMING,
                IA_SHORTCUTS,
                IA_MULTI_LIMITS
        };
    }
}
