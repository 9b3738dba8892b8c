/*
 * Color picker callback for the system color setting. The picked color is saved and shown by
 * tinting the preference's summary text in that color, and then the settings cache is cleared.
 */
package app.ui;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class SystemColorListener implements ColorPickerDialog.ColorCallback {
    public final lib3c_theme_colors_fragment fragment;
    public final Preference summaryPreference;
    public final lib3c_ui_settings settings;

    @Override
    public final void onColorChanged(int color) {
        Fragment fragment = this.fragment;
        lib3c_ui_settings settings = this.settings;
        Preference summaryPreference = this.summaryPreference;
        Prefs.saveSystemColor(settings, color);
        SpannableString ss = new SpannableString(fragment.getString(R.string.prefs_summary_system_color));
        // The span covers the whole summary string, from 0 to its length, so the text itself shows
        // the chosen color.
        ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), 0);
        summaryPreference.setSummary(ss);
        // The cache is cleared last, after the color has been saved and the summary updated.
        settings.clearCache();
    }

    public SystemColorListener(lib3c_theme_colors_fragment lib3c_theme_colors_fragment, lib3c_ui_settings lib3c_ui_settings, Preference preference) {
        this.fragment = lib3c_theme_colors_fragment;
        this.settings = lib3c_ui_settings;
        this.summaryPreference = preference;
    }
}
