/*
 * Builds the color settings screen for three colors: user, system and kernel. Each preference's
 * summary is tinted in its stored color and gets a click listener that wraps a color listener
 * bound to that preference. Nothing beyond inflation happens when the fragment has no activity.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.ui.ColorPickerListener;
import app.ui.Prefs;
import app.ui.ThemeResetPreferenceListener;
import app.ui.ResetColorClickListener;
import app.ui.UserColorListener;
import app.ui.ThemeResetClickListener;
import app.ui.SystemColorListener;

import ccc71.um.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_theme_colors_fragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_FLAGS = 0;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.at_hcs_general_colors, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity == null)
            return;

        // The three blocks follow one pattern but pair each color listener with a different click
        // wrapper. The findPreference results are used without null checks, so each key has to
        // exist in at_hcs_general_colors.
        PreferenceGroup ps = getPreferenceScreen();

        // user color
        {
            Preference pref = ps.findPreference(getString(R.string.PREFSKEY_USER_COLOR));
            // set summary so color shows
            SpannableString summary = new SpannableString(getString(R.string.prefs_summary_user_color));
            // The span covers the whole summary, from 0 to its length, with no flags, so the text
            // itself shows the current user color; the two blocks below do the same for their
            // colors.
            summary.setSpan(new ForegroundColorSpan(Prefs.getUserColor()), 0, summary.length(), 0);
            pref.setSummary(summary);

            UserColorListener csl = new UserColorListener(this, activity, pref);
            // The color listener is built first and handed to the click wrapper, so clicks go
            // through the wrapper rather than straight to the color listener.
            pref.setOnPreferenceClickListener(new ResetColorClickListener(activity, csl));
        }
        // system color
        {
            Preference pref = ps.findPreference(getString(R.string.PREFSKEY_SYSTEM_COLOR));
            // set summary so color shows
            SpannableString summary = new SpannableString(getString(R.string.prefs_summary_system_color));
            summary.setSpan(new ForegroundColorSpan(Prefs.getSystemColor()), 0, summary.length(), 0);
            pref.setSummary(summary);

            SystemColorListener csl = new SystemColorListener(this, activity, pref);
            pref.setOnPreferenceClickListener(new ThemeResetClickListener(activity, csl));
        }
        // kernel color
        {
            Preference pref = ps.findPreference(getString(R.string.PREFSKEY_KERNEL_COLOR));
            // set summary so color shows
            SpannableString summary = new SpannableString(getString(R.string.prefs_summary_kernel_color));
            summary.setSpan(new ForegroundColorSpan(Prefs.getKernelColor()), 0, summary.length(), 0);
            pref.setSummary(summary);

            ColorPickerListener csl = new ColorPickerListener(this, activity, pref);
            pref.setOnPreferenceClickListener(new ThemeResetPreferenceListener(activity, csl));
        }
    }
}
