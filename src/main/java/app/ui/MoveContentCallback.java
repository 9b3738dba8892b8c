/*
 * Handles the folder picked for a path preference. Cancelling restores the previous setting and
 * list value. A picked path with a space is refused with an error dialog. Otherwise a move of
 * content is offered when the folder differs from the old one, and the path is recorded with a
 * trailing slash as the last selection.
 */
package app.ui;

import android.util.Log;

import androidx.preference.ListPreference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment.PathPreferenceListener.PathSelectCallback;

public class MoveContentCallback extends DefaultBrowseListener {
    public final PathSelectCallback outer;

    public MoveContentCallback(PathSelectCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCancelled() {
        Prefs.restoreSetting(this.outer.owner.settings, this.outer.previousValue);
        ((ListPreference) this.outer.owner.preference).setValue(this.outer.previousValue);
    }

    @Override
    public void onSelected(FileEntry file) {
        String path = file.getAbsolutePath();
        // A space anywhere in the path shows the error dialog and returns before anything is
        // saved.
        if (path.contains(" ")) {
            new YesNoDialog(this.outer.owner.settings, CleanupAction.PERMANENT, this.outer.owner.settings.getString(R.string.space_not_supported), null, true, false, false);
            return;
        }

        FileEntry oldFile = FileFactory.openSource(this.outer.fromPath);
        FileEntry newFile = FileFactory.openSource(path);

        // A path that resolves to the same location has nothing to move, which is only logged.
        if (!oldFile.isSameFile(newFile)) {
            Log.d("3c.ui", "Moving content from " + oldFile.getPath() + " to " + newFile.getPath());

            new YesNoDialog(this.outer.owner.settings, CleanupAction.MOVE_APP_DATA, R.string.yes_no_move_app_data, new UiSettingsToggleListener(this.outer.owner.settings, oldFile, newFile), true);
        } else {
            Log.w("3c.ui", "Not moving content from " + oldFile.getPath() + " to " + newFile.getPath());
        }
        // e.g. /sdcard/data becomes /sdcard/data/; the path is saved whether or not a move was
        // offered.
        if (!path.endsWith("/"))
            path += "/";

        Prefs.setLastSelectedPath(path);
    }
}
