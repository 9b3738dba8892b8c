/*
 * Preference change listener for the theme list. It turns the chosen value into a light or dark
 * theme flag and stores it with Prefs.setLightTheme. It then updates the list's summary and clears
 * the settings cache.
 */
package app.ui;

import android.content.res.Configuration;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_list_preference;

public final class ThemePreferenceListener implements Preference.OnPreferenceChangeListener {
    public final int mode;
    public final lib3c_ui_settings settings;
    public final lib3c_list_preference listPreference;
    public final lib3c_theme_fragment fragment;

    public ThemePreferenceListener(lib3c_theme_fragment lib3c_theme_fragment, lib3c_ui_settings lib3c_ui_settings, lib3c_list_preference listPreference, int mode) {
        this.fragment = lib3c_theme_fragment;
        this.settings = lib3c_ui_settings;
        this.listPreference = listPreference;
        this.mode = mode;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        lib3c_theme_fragment lib3c_theme_fragment = this.fragment;
        lib3c_ui_settings lib3c_ui_settings = this.settings;
        Preference summaryPreference = this.listPreference;
        int mode = this.mode;
        lib3c_theme_fragment.getClass();
        boolean light = false;
        // -1 follows the system, 0 means dark, and any other number means light. For example, "2"
        // gives selected 2 and a light theme.
        int selected = CompatUtils.parseIntOrDefault((String) newValue, -1);
        if (selected != -1) {
            if (selected != 0) {
                light = true;
            }
            Prefs.setLightTheme(lib3c_ui_settings, light);
        } else {
            // follow the system: light when night mode is off
            if ((lib3c_theme_fragment.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                light = true;
            }
            Prefs.setLightTheme(lib3c_ui_settings, light);
        }
        summaryPreference.setSummary(selected == -1 ? R.string.prefs_system_theme : light ? R.string.prefs_light_theme : R.string.prefs_dark_theme);
        // Cleared after the new flag is stored, so later reads see it.
        lib3c_ui_settings.clearCache();
        // Returning true lets the preference keep the new value.
        return true;
    }
}
