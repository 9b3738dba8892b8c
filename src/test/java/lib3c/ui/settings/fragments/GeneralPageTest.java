/*
 * Each test opens settings from the drawer and goes to the "general" page through
 * lib3c_ui_settingsTest.openPage. It seeds state directly: a saved don't-ask answer, a row in the
 * PackageIconCache names table, or navigation prefs. It then clicks one preference and checks the
 * state afterwards. answerYes presses the positive button of the newest dialog, for entries that
 * ask for confirmation first.
 */
package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.CleanupAction;
import app.ui.PackageIconCache;
import app.ui.Prefs;
import app.ui.Idle;
import app.ui.TestStatics;
import app.ui.YesNoDialog;
import ccc71.um.R;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.lib3c_ui_settingsTest;

/**
 * General page: reset the "don't ask" answers, clear the cache, reset the drawer (the data folder
 * move: BrowseDialogTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralPageTest {
    @Before
    public void setUp() {
        TestStatics.reset();
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void resetForgetsTheDontAskAnswers() throws Exception {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        // Seeds a saved answer so the reset has something to forget.
        YesNoDialog.setDoNotAsk(CleanupAction.MOVE_APP_DATA, true);
        lib3c_ui_settingsTest.openPage(activity, "general").findPreference("reset_yes_no").performClick();
        answerYes();
        // The reset finishes after the main thread returns, so the test settles before checking
        // the answer and the success toast.
        Idle.settle();
        assertFalse(YesNoDialog.hasSavedAnswer(CleanupAction.MOVE_APP_DATA));
        assertEquals(activity.getString(R.string.text_op_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheNamesTable() throws Exception {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        PackageIconCache cache = new PackageIconCache(activity);
        // The row is written straight through the cache's database, and the cache is closed before
        // the click.
        cache.getDB().execSQL("insert into names values (?, ?)", new Object[]{"a.b", "AB"});
        cache.close();
        lib3c_ui_settingsTest.openPage(activity, "general").findPreference("clear_cache").performClick();
        Idle.settle();
        cache = new PackageIconCache(activity);
        // A fresh cache counts the rows, and none may remain in names after the clear.
        assertEquals(0, DatabaseUtils.queryNumEntries(cache.getDB(), "names"));
        cache.close();
    }

    @Test
    public void backupIdEditIsStoredThroughPrefs() {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        String key = activity.getString(R.string.PREFSKEY_BACKUP_ID);
        lib3c_ui_settingsTest.openPage(activity, "general").findPreference(key).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(android.R.id.edit)).setText("phone-1");
        answerYes();
        shadowOf(Looper.getMainLooper()).idle();
        // The value is read back through Prefs with a null default, so a missing value cannot pass
        // as stored.
        assertEquals("phone-1", Prefs.getString(key, null));
    }

    @Test
    public void resetDrawerForgetsHiddenItemsAndPosition() {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", "3");
        // Two numbers are packed into one int: 5 in the low 16 bits and 2 above them, giving 5 +
        // 131072 = 131077.
        Prefs.putInt("PREFS.NAV.BAR.ITEM.POSITIONS", 5 + (2 << 16));
        lib3c_ui_settingsTest.openPage(activity, "general").findPreference("reset_nav_bar").performClick();
        // This entry acts on the click itself, with no confirmation or settle. The default of -1
        // separates a reset to 0 from a missing value.
        assertNull(Prefs.getString("PREFS.NAV.BAR.HIDDEN.ITEMS", null));
        assertEquals(0, Prefs.getInt("PREFS.NAV.BAR.ITEM.POSITIONS", -1));
    }
}
