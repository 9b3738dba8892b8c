/*
 * Interface supplying identifier strings for several features, with getAllIDs returning them as an
 * array.
 */
package app.ui;

public interface ProductIds {
    String getAdsRemovalID();

    String getAdvancedThemeID();

    String[] getAllIDs();

    String getManageTabsID();

    String getMultiLimits();

    String getProID();

    String getShortcutID();
}
