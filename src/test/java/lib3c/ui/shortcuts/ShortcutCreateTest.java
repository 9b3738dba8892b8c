/*
 * Builds the shortcut picker activity with an ACTION_CREATE_SHORTCUT intent and checks the result
 * it sets when a screen is picked. Setup waits until the picker's shortcutList is set, since
 * setup() returning does not ensure that; pick then idles, clicks a row and reads the result code
 * and intent from the activity's shadow. One test checks the name, id, launch intent and icon
 * resource of a plain pick, the other switches to a custom coloured icon and expects a bitmap icon
 * and no resource.
 */
package lib3c.ui.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.ColorPickerDialog;
import app.ui.Idle;
import app.ui.TestStatics;
import ccc71.um.settings;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * The shortcut picker that the launcher opens: the picked screen and icon style come back as the
 * launcher's shortcut result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutCreateTest {
    private lib3c_shortcut_create picker;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        picker = Robolectric.buildActivity(lib3c_shortcut_create.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        Idle.until(() -> picker.shortcutList != null);
    }

    @Test
    public void thePickedScreenComesBackAsAShortcutIntentThatStartsIt() {
        Intent result = pick(1);
        assertEquals("Settings", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // Row 1 is the Settings screen, and its number comes back in the ccc71.shortcut.ID extra.
        assertEquals(1, result.getIntExtra("ccc71.shortcut.ID", -1));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut intent is resolved through the package manager to show that it starts the
        // settings activity.
        assertEquals(settings.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(shortcut, 0).activityInfo.name);
        assertNotNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
    }

    @Test
    public void aCustomColouredIconInThePickedColourComesBackAsABitmap() {
        // The icon style drop-down is taken as the first child of the row that holds the edit
        // button.
        lib3c_drop_down style = (lib3c_drop_down) ((LinearLayout) picker.editButton.getParent()).getChildAt(0);
        style.performClick();
        ((ListView) ((LinearLayout) style.popup.getContentView()).getChildAt(0)).performItemClick(null, 4, 4);
        // Choosing style row 4 in the drop-down's popup list must make the edit button visible.
        assertEquals(View.VISIBLE, picker.editButton.getVisibility());

        picker.editButton.performClick();
        ColorPickerDialog colours = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        colours.updateColor(0xFFFF0000, true);
        colours.findViewById(android.R.id.button1).performClick();
        // After red is chosen and confirmed with button1, the picker keeps that colour in themeId.
        assertEquals(0xFFFF0000, picker.themeId);

        Intent result = pick(0);
        // With a custom colour the icon comes back as a bitmap extra and no icon resource is set.
        assertNotNull((Bitmap) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        assertNull(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
    }

    private Intent pick(int group) {
        // Idling first lets pending work on the list run before its child row is fetched and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        picker.shortcutList.performItemClick(picker.shortcutList.getChildAt(group), group, group);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }
}
