/*
 * Preference click handler that opens the policy URL, read from the help fragment's string
 * resources, through UiUtils.openUrlWithCampaign with the settings screen as context.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class PolicyClickListener implements Preference.OnPreferenceClickListener {

    public final lib3c_help_fragment helpFragment;
    public final lib3c_ui_settings settings;

    @Override
    public final boolean onPreferenceClick(Preference preference) {

        Fragment fragment = this.helpFragment;
        UiUtils.openUrlWithCampaign(this.settings, fragment.getString(R.string.policy_url));
        // Returning false reports the click as not handled, leaving the preference's default click
        // handling in place.
        return false;
    }

    public PolicyClickListener(lib3c_help_fragment helpFragment, lib3c_ui_settings settings) {

        this.helpFragment = helpFragment;
        this.settings = settings;
    }
}
