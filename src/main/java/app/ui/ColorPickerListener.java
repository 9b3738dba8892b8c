/*
 * Reacts to a colour chosen in the theme colours picker: it saves the colour as the kernel colour,
 * repaints the preference summary in that colour and then clears the settings cache. The fragment
 * supplies the summary text, and all three collaborators are fixed at construction.
 */
package app.ui;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Handles the result of the Theme colors picker
 */
public final class ColorPickerListener implements ColorPickerDialog.ColorCallback {
    public final lib3c_theme_colors_fragment fragment;
    public final lib3c_ui_settings settings;
    public final Preference summaryPreference;

    public ColorPickerListener(lib3c_theme_colors_fragment fragment, lib3c_ui_settings settings, Preference summaryPreference) {
        this.fragment = fragment;
        this.settings = settings;
        this.summaryPreference = summaryPreference;
    }

    @Override
    public void onColorChanged(int color) {
        Fragment fragment = this.fragment;
        lib3c_ui_settings settings = this.settings;
        Preference colorPreference = this.summaryPreference;
        Prefs.setKernelColor(settings, color);
        SpannableString s = new SpannableString(fragment.getString(R.string.prefs_summary_kernel_color));
        // The span runs from 0 to the string's length with no flags, so the whole summary shows in
        // the picked colour.
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        colorPreference.setSummary(s);
        // The cache is cleared only after the new colour has been stored.
        settings.clearCache();
    }
}
