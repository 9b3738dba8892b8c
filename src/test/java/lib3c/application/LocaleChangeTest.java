/*
 * Tests that configuration changes reaching the application recreate the activity it tracks, or
 * leave it alone. setUp launches usage_manager and waits until the startup thread has recorded the
 * locale. Each test then passes a copy of the current configuration, with the locale or night-mode
 * bits changed, to onConfigurationChanged and idles the main looper. A recreated activity shows up
 * as a new instance from controller.get().
 */
package lib3c.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import app.ui.Idle;
import app.ui.Prefs;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.app.usage_manager.activities.usage_manager;

@RunWith(RobolectricTestRunner.class)
public class LocaleChangeTest {
    private lib3c_application app;
    private ActivityController<usage_manager> controller;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        app = (lib3c_application) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(usage_manager.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // the startup thread records the locale in use
        Idle.until(() -> app.localeName != null);
    }

    @Test
    public void localeChangeRecreatesTrackedActivity() {
        usage_manager before = controller.get();
        // Switching to French recreates the activity, and the new instance is not finishing.
        app.onConfigurationChanged(withLocale(Locale.FRANCE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, controller.get());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void sameLocaleLeavesActivitiesAlone() {
        usage_manager before = controller.get();
        // Passing the locale already in use must keep the same instance.
        app.onConfigurationChanged(withLocale(app.getResources().getConfiguration().locale));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, controller.get());
    }

    @Test
    public void nightModeChangeRecreatesTheSystemThemeAndKeepsAFixedOne() {
        // "1" fixes the light theme, so night mode leaves both the theme and the activity
        // unchanged. "-1" follows the system, so the same change recreates the activity.
        Prefs.putString(app.getString(R.string.PREFSKEY_LIGHT_THEME), "1");
        usage_manager before = controller.get();
        app.onConfigurationChanged(withNightMode(Configuration.UI_MODE_NIGHT_YES));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Prefs.isLightTheme());
        assertSame(before, controller.get());

        Prefs.putString(app.getString(R.string.PREFSKEY_LIGHT_THEME), "-1");
        app.onConfigurationChanged(withNightMode(Configuration.UI_MODE_NIGHT_YES));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, controller.get());
    }

    private Configuration withNightMode(int night) {
        Configuration config = new Configuration(app.getResources().getConfiguration());
        // Clears only the night-mode bits and sets the requested value, keeping the rest of
        // uiMode.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
        return config;
    }

    private Configuration withLocale(Locale locale) {
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.locale = locale;
        return config;
    }
}
