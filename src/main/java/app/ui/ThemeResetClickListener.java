/*
 * Preference click handler that builds a ColorPickerDialog for the settings activity, using the
 * given callback and Prefs.getSystemColor as the starting color, shows it and then adds a reset
 * button.
 */
package app.ui;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Opens a color picker seeded with the current system color. Its reset button is tinted differently
 * for dark and light theme.
 */
public final class ThemeResetClickListener implements Preference.OnPreferenceClickListener {
    public final ColorPickerDialog.ColorCallback callback;
    public final lib3c_ui_settings settingsActivity;

    public ThemeResetClickListener(lib3c_ui_settings settingsActivity, ColorPickerDialog.ColorCallback callback) {
        this.settingsActivity = settingsActivity;
        this.callback = callback;
    }

   @Override
    public final boolean onPreferenceClick(Preference preference) {
       lib3c_ui_settings activity = settingsActivity;
       ColorPickerDialog.ColorCallback callback = this.callback;
        final int flags = lib3c_theme_colors_fragment.DEFAULT_FLAGS;

        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
                activity,
                callback,
                Prefs.getSystemColor());
       colorPickerDialog.show();
       // Both tints are fully opaque ARGB values.
       colorPickerDialog.setExtraButton(R.string.button_reset, Prefs.isDarkTheme() ? 0xFFFF6262 : 0xFFFF3955);
       // Returning true marks the click as handled.
       return true;
    }
}
