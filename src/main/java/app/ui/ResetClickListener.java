/*
 * Preference click handler that asks for reset confirmation in a yes/no dialog and passes the
 * fragment and settings to GeneralToggleListener for the answer.
 */
package app.ui;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ResetClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;

    public ResetClickListener(lib3c_general_fragment fragment, lib3c_ui_settings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_general_fragment generalFragment = this.fragment;
        lib3c_ui_settings uiSettings = this.settings;
        new YesNoDialog(
                uiSettings,
                CleanupAction.RESET_YESNO,
                R.string.text_reset_yes_no_confirmation,
                new GeneralToggleListener(generalFragment, uiSettings)
        );

        // Returning true marks the click as handled by this listener.
        return true;
    }
}
