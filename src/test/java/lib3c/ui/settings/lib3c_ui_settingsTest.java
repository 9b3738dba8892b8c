/*
 * Tests the settings activity and holds the helpers the page tests reuse: openFromDrawer builds
 * the activity from the intent the settings shortcut starts, shown returns the fragment in
 * settings_container, and openPage clicks a header there and returns the page that replaces it.
 * The tests check that each header opens its page class, that a large screen keeps headers and
 * page side by side without a back stack, and that two header widgets write straight into the
 * shared preferences. Each helper idles the main looper after acting so fragment transactions and
 * posted work have run before anything is read.
 */
package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ui.AppSettings;
import app.ui.Prefs;
import app.ui.Shortcut;
import app.ui.TestStatics;
import app.ui.UiUtils;
import app.ui.UiUtils2;
import app.ui.YesNoDialogTest;
import ccc71.um.R;
import ccc71.um.settings;
import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.fragments.lib3c_theme_fragment;

/**
 * The settings screen as the drawer opens it (the settings shortcut), its header list and pages.
 */
@RunWith(RobolectricTestRunner.class)
public class lib3c_ui_settingsTest {
    @Before
    public void setUp() {
        TestStatics.reset();
    }

    /** Starts the settings shortcut as the drawer does and builds the activity it asks for. */
    public static lib3c_ui_settings openFromDrawer() {
        Application app = RuntimeEnvironment.getApplication();
        // Every shortcut whose target is the settings class is started with the application as
        // context, and the activity is then built from exactly the intent it launched.
        for (Shortcut shortcut : UiUtils.getShortcutProvider().getAllShortcuts())
            if (shortcut.targetClass == settings.class)
                UiUtils2.startShortcut(app, shortcut, false, null, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails at once if the shortcut started some other activity.
        assertEquals(settings.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible; idling
        // afterwards lets pending fragment transactions commit.
        lib3c_ui_settings activity = Robolectric.buildActivity(settings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Fragment shown(lib3c_ui_settings activity) {
        // On a normal screen settings_container holds the header list until a page replaces it; on
        // a large screen it holds the page beside the settings_header fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Taps the header with key and returns the page that it shows. */
    public static PreferenceFragmentCompat openPage(lib3c_ui_settings activity, String key) {
        ((PreferenceFragmentCompat) shown(activity)).findPreference(key).performClick();
        // The click's fragment transaction runs only once the main looper is idled, so without
        // this shown() would still return the header list.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) shown(activity);
    }

    @Test
    public void eachHeaderOpensItsPage() {
        lib3c_ui_settings activity = openFromDrawer();
        String[] keys = {"theme", "theme_colors", "notification", "general", "support"};
        Class<?>[] pages = {lib3c_theme_fragment.class, lib3c_theme_colors_fragment.class,
                lib3c_base_notification_fragment.class, lib3c_general_fragment.class, lib3c_help_fragment.class};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(shown(activity) instanceof lib3c_header_fragment);
            assertEquals(pages[i], openPage(activity, keys[i]).getClass());
            // Each page is popped after its check so the next header is clicked on the header list
            // again, as the assertion at the top of the loop requires.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsTheFirstPageBesideTheHeaders() {
        lib3c_ui_settings activity = openFromDrawer();
        // With the large qualifier the headers sit in their own settings_header container and the
        // theme page shows at once; picking another header swaps the page without adding a back
        // stack entry.
        Fragment headers = activity.getSupportFragmentManager().findFragmentById(R.id.settings_header);
        assertTrue(headers instanceof lib3c_header_fragment);
        assertTrue(shown(activity) instanceof lib3c_theme_fragment);
        ((PreferenceFragmentCompat) headers).findPreference("general").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof lib3c_general_fragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void appHeaderSwitchIsStoredThroughPrefs() {
        lib3c_ui_settings activity = openFromDrawer();
        String key = activity.getString(R.string.PREFSKEY_LOCK_PICTURE);
        ((PreferenceFragmentCompat) shown(activity)).findPreference(key).performClick();
        assertTrue(Prefs.getSharedPreferences().getBoolean(key, false));
    }

    @Test
    public void appHeaderSeekBarIsStoredThroughPrefs() {
        lib3c_ui_settings activity = openFromDrawer();
        String key = activity.getString(R.string.PREFSKEY_LIMIT_WARNING);
        // The seek bar is found by type in the header view, and onStopTrackingTouch is called by
        // hand as the end of a drag would, after which the stored int must equal the progress 12.
        SeekBar bar = YesNoDialogTest.find(shown(activity).getView(), SeekBar.class);
        bar.setProgress(12);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(12, Prefs.getSharedPreferences().getInt(key, -1));
    }

    @Test
    public void inappHeaderOffersThePurchasesOnTheSupportPage() {
        lib3c_ui_settings activity = openFromDrawer();
        assertTrue(openPage(activity, "inapp") instanceof lib3c_help_fragment);
        // The purchase offer is looked for after the looper has advanced one second, and it must
        // list one row for each in-app id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertEquals(AppSettings.getInAppIDs().getAllIDs().length, offer.getListView().getAdapter().getCount());
    }
}
