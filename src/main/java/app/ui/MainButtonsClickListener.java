/*
 * Clears the UI settings cache and accepts the change whenever the main-buttons preference
 * changes, so later reads of the settings pick up the new style.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * A new main-buttons style drops the settings cache so screens redraw their buttons.
 */
public final class MainButtonsClickListener implements Preference.OnPreferenceChangeListener {
    public final lib3c_theme_fragment fragment;
    public final lib3c_ui_settings settings;
    public final Preference usagePreference;

    public MainButtonsClickListener(lib3c_theme_fragment fragment, lib3c_ui_settings settings, Preference usagePreference) {
        this.fragment = fragment;
        this.settings = settings;
        this.usagePreference = usagePreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        settings.clearCache();
        // Returning true lets the preference store the new value.
        return true;
    }
}
