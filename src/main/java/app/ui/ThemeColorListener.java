/*
 * Applies a picked usage color: it saves the color in settings, rebuilds the preference summary
 * tinted with that color, and then signals the settings' preference change listener.
 */
package app.ui;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ThemeColorListener implements ColorPickerDialog.ColorCallback
{
    public final lib3c_theme_fragment fragment;
    public final lib3c_ui_settings       settings;
    public final Preference           summaryPreference;

    public ThemeColorListener(lib3c_theme_fragment fragment, lib3c_ui_settings settings, Preference summaryPreference)
    {
        this.fragment = fragment;
        this.settings = settings;
        this.summaryPreference = summaryPreference;
    }

    @Override
    public final void onColorChanged(int color) {
        Fragment fragment = this.fragment;
        lib3c_ui_settings settings = this.settings;
        Preference preference = this.summaryPreference;
        Prefs.setUsageColor(settings, color);
        SpannableString summary = new SpannableString(fragment.getString(R.string.prefs_summary_usage_color));
        // The span runs from 0 to the summary's length, so every character shows in the chosen
        // color.
        summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
        preference.setSummary(summary);
        // Both arguments are null, so this call carries no preference or value and only signals
        // that a change happened.
        settings.preferenceChangeListener.onPreferenceChange(null, null);
    }
}
