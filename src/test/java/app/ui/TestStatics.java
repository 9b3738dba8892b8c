package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Robolectric gives each test a new application and data folder, but the app's static caches live
 * on in the test JVM. Tests that touch settings, databases or purchases call reset() first.
 */
public final class TestStatics {
    public static void reset() {
        // the application's start thread (also one left from an earlier test) fills Prefs and the
        // shortcuts: let it end first
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("lib3c.application.lib3c_application$")) {
                try {
                    thread.join(5000);
                } catch (InterruptedException ignored) {
                }
            }
        }
        synchronized (CountedDatabase.LOCK) {
            for (SQLiteDatabase db : CountedDatabase.openDatabases.values()) {
                if (db != null) db.close();
            }
            CountedDatabase.openDatabases.clear();
            CountedDatabase.lockCounts.clear();
        }
        Prefs.prefs = null;
        AppSettings.purchasedSkus.clear();
        UiUtils.shortcuts = new Shortcut[0];
        YesNoDialog.dismissedDialogs.clear();
    }
}
