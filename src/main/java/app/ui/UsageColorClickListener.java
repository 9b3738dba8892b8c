/*
 * Shows a ColorPickerDialog on the settings screen, starting from the saved usage color. The
 * picked color goes to the given callback.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Opens a color picker on the current usage color.
 */
public final class UsageColorClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings settings;
    public final ColorPickerDialog.ColorCallback callback;

    public UsageColorClickListener(lib3c_ui_settings settings, ColorPickerDialog.ColorCallback callback) {
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new ColorPickerDialog(settings, callback, Prefs.getUsageColor()).show();
        // Returns true to mark the click as handled.
        return true;
    }
}
