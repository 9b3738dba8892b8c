package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import app.ui.BrowseDialog;
import app.ui.CleanupAction;
import app.ui.PackageIconCache;
import app.ui.Prefs;
import app.ui.TestStatics;
import app.ui.YesNoDialog;
import ccc71.um.R;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.lib3c_ui_settingsTest;

/**
 * General page: reset the "don't ask" answers, move the data folder, reset the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralPageTest {
    @Before
    public void setUp() {
        TestStatics.reset();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void resetForgetsTheDontAskAnswers() throws Exception {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        YesNoDialog.setDoNotAsk(CleanupAction.MOVE_APP_DATA, true);
        lib3c_ui_settingsTest.openPage(activity, "general").findPreference("reset_yes_no").performClick();
        answerYes();
        settle();
        assertFalse(YesNoDialog.hasSavedAnswer(CleanupAction.MOVE_APP_DATA));
        assertEquals(activity.getString(R.string.text_op_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataFolderMovesToTheChosenStorage() throws Exception {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        File card = new File(activity.getCacheDir(), "card");
        card.mkdirs();
        StorageManager storage = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "card", Process.myUserHandle(), "mounted").build());
        File old = new File(Prefs.getBaseDirectory(activity));
        old.mkdirs();
        new File(old, "data.txt").createNewFile();

        PreferenceFragmentCompat page = lib3c_ui_settingsTest.openPage(activity, "general");
        page.findPreference(Prefs.KEY_DATA_PATH).performClick();
        ListView roots = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, roots.getAdapter().getCount());
        roots.getAdapter().getView(0, null, roots).findViewById(R.id.rb_item).performClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser instanceof BrowseDialog);
        browser.findViewById(android.R.id.button1).performClick();
        assertEquals(card.getPath() + "/", Prefs.getBaseDirectory(activity));

        answerYes();
        settle();
        assertTrue(new File(card, "data.txt").exists());
        assertFalse(new File(old, "data.txt").exists());
    }

    @Test
    public void clearCacheEmptiesTheNamesTable() throws Exception {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        PackageIconCache cache = new PackageIconCache(activity);
        cache.getDB().execSQL("insert into names values (?, ?)", new Object[]{"a.b", "AB"});
        cache.close();
        lib3c_ui_settingsTest.openPage(activity, "general").findPreference("clear_cache").performClick();
        settle();
        cache = new PackageIconCache(activity);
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
        assertEquals("phone-1", Prefs.getString(key, null));
    }

    @Test
    public void resetDrawerForgetsHiddenItemsAndPosition() {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", "3");
        Prefs.putInt("PREFS.NAV.BAR.ITEM.POSITIONS", 5 + (2 << 16));
        lib3c_ui_settingsTest.openPage(activity, "general").findPreference("reset_nav_bar").performClick();
        assertNull(Prefs.getString("PREFS.NAV.BAR.HIDDEN.ITEMS", null));
        assertEquals(0, Prefs.getInt("PREFS.NAV.BAR.ITEM.POSITIONS", -1));
    }
}
