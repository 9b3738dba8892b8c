package app.ui;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives each test a new application and data folder, but the app's static caches live
 * on in the test JVM. Tests that touch settings, databases or purchases call reset() first.
 */
public final class TestStatics {
    public static void reset() {
        // under Prefs' lock, and reopened at once: a start thread of an earlier test's application
        // must not open the settings in that test's (deleted) data folder
        synchronized (Prefs.class) {
            synchronized (CountedDatabase.LOCK) {
                for (SQLiteDatabase db : CountedDatabase.openDatabases.values()) {
                    if (db != null) db.close();
                }
                CountedDatabase.openDatabases.clear();
                CountedDatabase.lockCounts.clear();
            }
            Prefs.prefs = null;
            Prefs.initPrefs(RuntimeEnvironment.getApplication());
        }
        AppSettings.purchasedSkus.clear();
        UiUtils.shortcuts = new Shortcut[0];
        YesNoDialog.dismissedDialogs.clear();
    }
}
