package app.ui;

import android.database.sqlite.SQLiteDatabase;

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
        UiUtils.shortcuts = new Shortcut[0];
        YesNoDialog.dismissedDialogs.clear();
    }
}
