/*
 * Clears the settings screen's cache on every preference change; returning true lets the new value
 * be stored.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {

    public final lib3c_ui_settings ui;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {

        this.ui.clearCache();
        return true;
    }

    public SettingsChangeListener(lib3c_ui_settings ui) {

        this.ui = ui;
    }
}
