// Stand-in for the Xposed framework API (not served by any registry), for building and for the README's
// example host: the app data file service reads plain files.
package de.robv.android.xposed;

import de.robv.android.xposed.services.BaseService;

public final class SELinuxHelper {
    public static BaseService getAppDataFileService() {
        return new BaseService();
    }
}
