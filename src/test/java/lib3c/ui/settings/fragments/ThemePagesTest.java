/*
 * Checks the theme and theme colours pages of the settings screen through Robolectric, each test
 * opening the screen from the drawer and then a page by its header key. One test picks a row in
 * the theme list dialog and reads back the stored value, night mode, light-theme flag and summary.
 * Another shows that a paid item stays disabled until the advanced theme id is in
 * AppSettings.purchasedSkus, rebuilding the page to see the change. The last opens the user colour
 * picker on a stored colour, resets it and confirms.
 */
package lib3c.ui.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AppSettings;
import app.ui.ColorPickerDialog;
import app.ui.Prefs;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.lib3c_ui_settingsTest;

/**
 * Theme page (light/dark/system, paid items) and theme colours page, opened from the settings
 * headers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemePagesTest {
    @Before
    public void setUp() {
        // Called before every test so each one starts from the state TestStatics.reset() restores.
        TestStatics.reset();
    }

    @Test
    public void lightThemeChoiceIsStored() {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        PreferenceFragmentCompat page = lib3c_ui_settingsTest.openPage(activity, "theme");
        Preference theme = page.findPreference(activity.getString(R.string.PREFSKEY_LIGHT_THEME));
        theme.performClick();
        // rows: system, dark, light
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 is the light row in the order above; the click goes to the row's rb_item
        // radio button rather than to the row itself.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.rb_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing light stores "1" under the light theme key, and Prefs must then report night
        // mode off, a light theme, and the light label as the item's summary.
        assertEquals("1", Prefs.getString(activity.getString(R.string.PREFSKEY_LIGHT_THEME), null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, Prefs.getNightMode());
        assertTrue(Prefs.isLightTheme());
        assertEquals(activity.getString(R.string.prefs_light_theme), theme.getSummary().toString());
    }

    @Test
    public void paidItemAsksItsGateAndStaysOff() {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        String key = activity.getString(R.string.PREFSKEY_TAB_STYLE);
        Preference tabStyle = lib3c_ui_settingsTest.openPage(activity, "theme").findPreference(key);
        // Without the purchase the tab style item starts disabled with the purchase_theme summary,
        // and a click neither opens a dialog nor changes the stored value.
        assertFalse(tabStyle.isEnabled());
        assertEquals(activity.getString(R.string.purchase_theme), tabStyle.getSummary().toString());
        String before = Prefs.getString(key, null);
        tabStyle.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, Prefs.getString(key, null));

        // owned: the same page lets it change
        AppSettings.purchasedSkus.add(AppSettings.getInAppIDs().getAdvancedThemeID());
        // The page is popped and opened again so that a freshly built page sees the added
        // purchase.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(lib3c_ui_settingsTest.openPage(activity, "theme").findPreference(key).isEnabled());
    }

    @Test
    public void userColourPickerStartsFromItAndResets() {
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        Prefs.setUserColor(activity, 0xFF123456);
        PreferenceFragmentCompat page = lib3c_ui_settingsTest.openPage(activity, "theme_colors");
        page.findPreference(activity.getString(R.string.PREFSKEY_USER_COLOR)).performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The picker must open on the colour stored by setUserColor.
        assertEquals(0xFF123456, picker.color);

        // The extra button resets the colour and button1, the positive button, confirms it; the
        // expected default depends on the theme, 0xFF0048FF when light and 0xFF539DFF otherwise.
        picker.extraButton.performClick();
        picker.findViewById(android.R.id.button1).performClick();
        int reset = Prefs.isLightTheme() ? 0xFF0048FF : 0xFF539DFF;
        assertEquals(reset, Prefs.getUserColor());
        // The reset colour is written under the user colour key rather than the key being removed.
        assertTrue(Prefs.getSharedPreferences().contains(activity.getString(R.string.PREFSKEY_USER_COLOR)));
    }
}
