/*
 * setUp reaches lib3c_translate as a user does, by clicking the "translate" header in settings,
 * and keeps the started intent so each test can build the editor from it. The adapter's order
 * array maps list positions to indexes into resourceNames, originals and translations. One test
 * edits the first row, sends the result and restarts the editor to find the draft again. The other
 * searches for the last entry's original text.
 */
package lib3c.ui.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.Prefs;
import app.ui.Idle;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.lib3c_ui_settingsTest;

/**
 * Translation editor, opened from the settings header "translate".
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_translateTest {
    private Intent start;

    @Before
    public void setUp() {
        TestStatics.reset();
        lib3c_ui_settings settings = lib3c_ui_settingsTest.openFromDrawer();
        ((PreferenceFragmentCompat) lib3c_ui_settingsTest.shown(settings)).findPreference("translate").performClick();
        start = shadowOf(settings).getNextStartedActivity();
        // The header must start the translation editor; the intent is reused in every test.
        assertEquals(lib3c_translate.class.getName(), start.getComponent().getClassName());
    }

    /**
     * The table fills in the background, so it settles after setup. The layout then creates child
     * rows for getChildAt.
     */
    private ListView open(ActivityController<lib3c_translate> controller) throws InterruptedException {
        controller.setup();
        Idle.settle();
        ListView list = controller.get().findViewById(R.id.translation_table);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void editedStringIsSentAndKeptAsDraft() throws Exception {
        ActivityController<lib3c_translate> controller = Robolectric.buildActivity(lib3c_translate.class, start);
        ListView list = open(controller);
        lib3c_translate.TranslationAdapter adapter = (lib3c_translate.TranslationAdapter) list.getAdapter();
        // order[0] is the string index behind the first row, used later to find the same entry
        // after reordering.
        int first = adapter.order[0];
        String name = adapter.resourceNames[first];

        list.getChildAt(0).performClick();
        // Clicking a row opens an edit dialog, the newest one the shadow knows of.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.translation)).setText("Bon-jour");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted update, after which the visible row shows the new text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bon-jour", ((EditText) list.getChildAt(0).findViewById(R.id.translation)).getText().toString());
        // the row drawn again shows the edit in the theme's text colour
        EditText redrawn = adapter.getView(0, null, list).findViewById(R.id.translation);
        assertEquals(Prefs.getTextColor(), redrawn.getCurrentTextColor());

        // Send writes the translations as string resources into a support file under the base
        // directory, then opens a chooser.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_send);
        Idle.settle();
        File sent = new File(Prefs.getBaseDirectory(controller.get()), "support/translation_en-US.txt");
        String xml = new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<string name=\"" + name + "\">Bon-jour</string>"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(controller.get()).getNextStartedActivity().getAction());

        // the draft comes back, after the untranslated entries
        controller.pause().stop();
        Idle.settle();
        lib3c_translate.TranslationAdapter again = (lib3c_translate.TranslationAdapter)
                open(Robolectric.buildActivity(lib3c_translate.class, start)).getAdapter();
        assertEquals("Bon-jour", again.translations[first]);
        // Reloaded entries place untranslated strings first, so the edited one is no longer at
        // position 0.
        assertNotEquals(first, again.order[0]);
    }

    @Test
    public void searchMovesToTheMatchingEntry() throws Exception {
        ActivityController<lib3c_translate> controller = Robolectric.buildActivity(lib3c_translate.class, start);
        ListView list = open(controller);
        lib3c_translate.TranslationAdapter adapter = (lib3c_translate.TranslationAdapter) list.getAdapter();
        // The query is the original text of the last row, so a match cannot be the first position.
        String query = adapter.originals[adapter.order[adapter.getCount() - 1]];

        controller.get().searchView.setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
        int found = list.getSelectedItemPosition();
        assertTrue(found > 0);
        // The match is case-insensitive, and it may be an earlier row that also contains the
        // query.
        assertTrue(adapter.originals[adapter.order[found]].toLowerCase().contains(query.toLowerCase()));
    }
}
