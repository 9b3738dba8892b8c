/*
 * Preference click handler that checks read access to the backup folder for a settings screen and
 * then starts the help fragment's settings export.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class BackupPathClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;
    public final lib3c_ui_settings settings;

    public BackupPathClickListener(lib3c_help_fragment fragment, lib3c_ui_settings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_help_fragment fragment = this.fragment;
        lib3c_ui_settings settings = this.settings;
        // The export below starts right after this check returns and does not wait for any access
        // prompt that the check may raise.
        UiUtils2.verifyReadAccess(settings, StoragePaths.getBackupFolder(settings).getPath(), 10001);
        fragment.exportSettings();
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs.
        return false;
    }
}
