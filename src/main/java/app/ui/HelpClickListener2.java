/*
 * Preference click handler that opens a LimitPolicy for the settings screen; it returns false, so
 * the click is not reported as consumed.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class HelpClickListener2 implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings settings;

    public HelpClickListener2(lib3c_ui_settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        int helpId = lib3c_help_fragment.helpId;
        new LimitPolicy(this.settings, null).show();
        return false;
    }
}
