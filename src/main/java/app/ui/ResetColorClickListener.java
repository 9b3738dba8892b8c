/*
 * Opens a color picker when its preference is clicked. The dialog starts from the user's stored
 * color and reports picks to the given callback. After it is shown, it gets a reset button
 * carrying one of two fixed color values, chosen by whether the light theme is active. The click
 * is always reported as handled.
 */
package app.ui;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ResetColorClickListener implements Preference.OnPreferenceClickListener
{
    public final ColorPickerDialog.ColorCallback listener;
    public final lib3c_ui_settings settings;

    public ResetColorClickListener(lib3c_ui_settings settings, ColorPickerDialog.ColorCallback listener)
    {
        this.settings = settings;
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        ColorPickerDialog.ColorCallback listener = this.listener;
        lib3c_ui_settings settings = this.settings;
        int flags = lib3c_theme_colors_fragment.DEFAULT_FLAGS;
        ColorPickerDialog dialog = new ColorPickerDialog(settings, listener, Prefs.getUserColor());
        dialog.show();
        dialog.setExtraButton(R.string.button_reset,
                Prefs.isLightTheme()
                        ? -16758529
                        : -11297281);
        return true;
    }
}
