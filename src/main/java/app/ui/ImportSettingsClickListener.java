/*
 * On a preference click, opens a file picker at the backup folder on lastActivity with request
 * code 10001. At the same time it shows a yes/no prompt whose answer goes to
 * ImportSettingsCallback. Returning false leaves the click marked as not handled.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ImportSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;
    public final lib3c_ui_settings lastActivity;

    public ImportSettingsClickListener(lib3c_help_fragment fragment, lib3c_ui_settings lastActivity) {
        this.fragment = fragment;
        this.lastActivity = lastActivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        UiUtils2.openFilePicker(lastActivity, StoragePaths.getBackupFolder(lastActivity).getPath(), 10001);
        FragmentActivity activity = fragment.getActivity();
        new YesNoDialog(activity, R.string.import_settings_confirm, new ImportSettingsCallback(fragment, activity));
        return false;
    }
}
