/*
 * Color picker callback for the theme colors screen. It stores the chosen color, shows that color
 * by tinting the preference summary, and then clears the settings cache.
 */
package app.ui;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_theme_colors_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class UserColorListener implements ColorPickerDialog.ColorCallback {
    public final lib3c_theme_colors_fragment fragment;
    public final lib3c_ui_settings settings;
    public final Preference preference;

    public UserColorListener(final lib3c_theme_colors_fragment fragment, final lib3c_ui_settings settings, final Preference preference) {
        this.fragment = fragment;
        this.settings = settings;
        this.preference = preference;
    }

    @Override
    public final void onColorChanged(final int color) {
        final lib3c_theme_colors_fragment fragment = this.fragment;
        final lib3c_ui_settings settings = this.settings;
        final Preference preference = this.preference;
        Prefs.setUserColor(settings, color);
        // The summary text is resolved through the hosting fragment's getString, so the fragment
        // must still be attached when the color changes.
        final SpannableString summary = new SpannableString(fragment.getString(R.string.prefs_summary_user_color));
        // The span runs from 0 to the text length, so every character of the summary shows in the
        // chosen color.
        summary.setSpan(new ForegroundColorSpan(color), 0, summary.length(), 0);
        preference.setSummary((CharSequence)summary);
        settings.clearCache();
    }
}
