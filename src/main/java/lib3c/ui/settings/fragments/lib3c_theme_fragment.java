/*
 * Builds the theme settings screen. Several appearance preferences go through the activity's pro
 * check under the advanced-theme in-app ID, the usage color gets a tinted summary and a click
 * listener, and the light/dark list shows the current night mode. Everything after inflation is
 * skipped when no activity is attached.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.ui.UsageColorClickListener;
import app.ui.ThemePreferenceListener;
import app.ui.ThemeColorListener;
import app.ui.Prefs;
import app.ui.AppSettings;
import app.ui.MainButtonsClickListener;

import ccc71.um.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_list_preference;

public class lib3c_theme_fragment extends PreferenceFragmentCompat
        {


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.at_hcs_theme, rootKey);
        
        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity == null)
            return;

        PreferenceScreen ps = getPreferenceScreen();
        // Font size, tab font size, tab style, icon theme and main buttons are all checked against
        // this one ID. All but main buttons keep the activity's shared change listener.
        String pro_id = AppSettings.getInAppIDs().getAdvancedThemeID();

        activity.disableProPreference(ps, R.string.PREFSKEY_FONT_SIZE, pro_id, activity.preferenceChangeListener);
        activity.disableProPreference(ps, R.string.PREFSKEY_TAB_FONT_SIZE, pro_id, activity.preferenceChangeListener);

        activity.disableProPreference(ps, R.string.PREFSKEY_TAB_STYLE, pro_id, activity.preferenceChangeListener);

        Preference up = ps.findPreference(getString(R.string.PREFSKEY_USAGE_COLOR));
        if (up != null) {
            // set summary so color shows
            SpannableString summary = new SpannableString(getString(R.string.prefs_summary_usage_color));
            summary.setSpan(new ForegroundColorSpan(Prefs.getUsageColor()), 0, summary.length(), 0);
            up.setSummary(summary);

            ThemeColorListener csl = new ThemeColorListener(this, activity, up);
            up.setOnPreferenceClickListener(new UsageColorClickListener(activity, csl));
        }

        activity.disableProPreference(ps, R.string.PREFSKEY_ICON_THEME, pro_id, activity.preferenceChangeListener);

        // set summary to show selected light/dark theme
        lib3c_list_preference lightTheme = (lib3c_list_preference) ps.findPreference(getString(R.string.PREFSKEY_LIGHT_THEME));
        if (lightTheme != null) {
            // show current theme
            int nightMode = Prefs.getNightMode();
            // Maps the stored night mode to a summary: MODE_NIGHT_FOLLOW_SYSTEM shows the system
            // theme, MODE_NIGHT_NO the light theme, and any other value, such as MODE_NIGHT_YES,
            // the dark theme. The change listener also receives the mode read here.
            lightTheme.setSummary(nightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM ? R.string.prefs_system_theme : nightMode == AppCompatDelegate.MODE_NIGHT_NO ? R.string.prefs_light_theme : R.string.prefs_dark_theme);
            lightTheme.setOnPreferenceChangeListener(new ThemePreferenceListener(this, activity, lightTheme, nightMode));
        }

        // The main-buttons listener gets the usage color preference found above, which is null
        // when the screen lacks that key.
        activity.disableProPreference(ps, R.string.PREFSKEY_MAIN_BUTTONS, pro_id, new MainButtonsClickListener(this, activity, up));
    }
}
