package app.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.FileObserver;

import de.robv.android.xposed.XposedBridge;

import lib3c.controls.xposed.lib3c_app_limit;
import lib3c.controls.xposed.lib3c_apps;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.controls.xposed.lib3c_xposed_provider;

/**
 * Robolectric gives each test a new application and data folder, but the app's static caches live
 * on in the test JVM. Tests that touch settings, databases or purchases call reset() first.
 */
public final class TestStatics {
    /** Waits for the application's start thread, which reads settings. */
    public static void joinStartup() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SafeThread) {
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void reset() {
        joinStartup();
        synchronized (CountedDatabase.LOCK) {
            // left open, the cached settings would close a later test's database when finalized
            if (Prefs.prefs != null) Prefs.prefs.close();
            for (SQLiteDatabase db : CountedDatabase.openDatabases.values()) {
                if (db != null) db.close();
            }
            CountedDatabase.openDatabases.clear();
            CountedDatabase.lockCounts.clear();
        }
        Prefs.prefs = null;
        AppSettings.purchasedSkus.clear();
        BillingManager.skuDetails.clear();
        BillingManager.billingClient = null;
        UiUtils.initialized = false;
        lib3c.ads.AdsEnabler.failedLoadCount = 0;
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
        // a module's watcher of the shared config folder would rehook a later test's package
        for (FileObserver observer : lib3c_xposed_provider.observers.values()) observer.stopWatching();
        lib3c_xposed_provider.observers.clear();
        UiUtils.shortcuts = new Shortcut[0];
    }
}
