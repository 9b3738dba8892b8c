/*
 * Drives the settings screen's support page through Robolectric by opening the screen from the
 * drawer, tapping the page's preferences and checking what follows. The export helper taps the
 * export item, lets pending work settle and hands back the newest dialog, which the export and
 * import tests then answer with one of its buttons. The export test opens the written archive and
 * reads the nested app-data zip, then checks the view intent the dialog's positive button starts.
 * The import test stores a value, exports, changes the value, imports, and expects the exported
 * value back.
 */
package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import app.ui.Prefs;
import app.ui.StoragePaths;
import app.ui.Idle;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.lib3c_ui_settingsTest;

/**
 * Support page: settings export (app data without its cache) and import, version screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportPageTest {
    @Before
    public void setUp() {
        // Called before every test so each one starts from the state TestStatics.reset() restores
        // rather than what an earlier test left.
        TestStatics.reset();
    }

    /**
     * Returns whatever ShadowDialog reports as the newest dialog after settling, so callers rely
     * on the export having shown its result dialog within Idle.settle().
     */
    private static AlertDialog export(lib3c_ui_settings activity, PreferenceFragmentCompat page) throws Exception {
        page.findPreference("support_export").performClick();
        // Settling before the lookup lets work queued by the click run, so the dialog it shows
        // exists when getLatestDialog() is called.
        Idle.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exportWritesAZipHoldingThePrefsDatabaseAndOffersToOpenIt() throws Exception {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        Prefs.putString("exported", "yes");
        // A file planted under the app's cache folder before exporting; its absence from the
        // archive below shows that the export skips the cache.
        File cached = new File(activity.getApplicationInfo().dataDir, "cache/skip.txt");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        AlertDialog done = export(activity, lib3c_ui_settingsTest.openPage(activity, "support"));

        // The archive path is rebuilt as the export folder plus the settings_file string resource.
        File file = new File(StoragePaths.getExportFolder(activity).getPath(), activity.getString(R.string.settings_file));
        boolean prefsDb = false, cache = false;
        try (ZipFile zip = new ZipFile(file)) {
            // The outer archive must hold a second zip named toolbox_internal.zip; its entries are
            // walked through a ZipInputStream over that entry's stream.
            ZipEntry internal = zip.getEntry("toolbox_internal.zip");
            assertNotNull(internal);
            ZipInputStream in = new ZipInputStream(zip.getInputStream(internal));
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entries are matched by suffix because their names carry a leading path before
                // /databases/ or /cache/; the |= keeps a flag true once any entry matches.
                prefsDb |= entry.getName().endsWith("/databases/at_prefs.db");
                cache |= entry.getName().endsWith("/cache/skip.txt");
            }
        }
        assertTrue(prefsDb);
        // the cache folder is left out
        assertFalse(cache);

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith(file.getName()));
    }

    @Test
    public void importRestoresTheExportedSettings() throws Exception {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        PreferenceFragmentCompat page = lib3c_ui_settingsTest.openPage(activity, "support");
        Prefs.putString("exported", "before");
        // The negative button closes the export dialog without starting a view intent; the archive
        // now holds the value "before".
        export(activity, page).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Prefs.putString("exported", "after");

        page.findPreference("support_import").performClick();
        // Tapping import is expected to start the document picker; the test leaves it unanswered,
        // presses the positive button of the newest dialog, and after settling expects "before" to
        // have replaced "after".
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.settle();
        assertEquals("before", Prefs.getString("exported", null));
    }

    @Test
    public void versionOpensTheVersionScreen() {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        lib3c_ui_settingsTest.openPage(activity, "support").findPreference("support_version").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The version item must start lib3c_versioning, checked by the class name of the intent's
        // component.
        assertEquals(lib3c_versioning.class.getName(), intent.getComponent().getClassName());
    }
}
