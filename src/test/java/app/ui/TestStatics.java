package app.ui;

import android.database.sqlite.SQLiteDatabase;

import de.robv.android.xposed.XposedBridge;

import lib3c.controls.xposed.lib3c_app_limit;
import lib3c.controls.xposed.lib3c_apps;
import lib3c.controls.xposed.lib3c_controls_xposed;

/**
 * Robolectric gives each test a new application and data folder, but the app's static caches live
 * on in the test JVM. Tests that touch settings, databases or purchases call reset() first.
 */
public final class TestStatics {
    public static void reset() {
        synchronized (CountedDatabase.LOCK) {
            for (SQLiteDatabase db : CountedDatabase.openDatabases.values()) {
                if (db != null) db.close();
            }
            CountedDatabase.openDatabases.clear();
            CountedDatabase.lockCounts.clear();
        }
        Prefs.prefs = null;
        AppSettings.purchasedSkus.clear();
        ProcessList.knownList = ProcessList.excludedList = null;
        PackageIconCache.nameCache = null;
        YesNoDialog.dismissedDialogs.clear();
        YesNoDialog.current = null;
        UiUtils2.overwriteAll = UiUtils2.skipAll = false;
        lib3c.ui.progress.lib3c_ui_progress.activities.clear();
        lib3c_app_limit.alarmIntents.clear();
        lib3c_app_limit.serviceIntents.clear();
        lib3c_app_limit.limitActivities.clear();
        lib3c_app_limit.delayGranted = false;
        lib3c_controls_xposed.xposedReady = false;
        lib3c_apps.currentPackage = null;
        lib3c_apps.hooks.clear();
        XposedBridge.hookedMethods.clear();
    }
}
