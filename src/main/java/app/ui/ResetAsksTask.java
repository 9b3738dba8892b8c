/*
 * Background task that clears the stored "YesNo_Ask_" preference for every CleanupAction, then
 * shows a success toast on the settings activity. ROOT_REQUEST is keyed by -255 instead of its
 * ordinal.
 */
package app.ui;

import android.content.SharedPreferences;

import ccc71.um.R;

import java.util.ArrayList;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class ResetAsksTask extends BackgroundTask<Void, Void, Void> {
    public final lib3c_ui_settings settings;

    public ResetAsksTask(lib3c_general_fragment generalFragment, lib3c_ui_settings settings) {
        this.settings = settings;
    }

    @Override // android.os.AsyncTask
    public Void doInBackground(Void... voidArr) {
        for (int i = 0; i < CleanupAction.values().length; i++) {
            CleanupAction action = CleanupAction.values()[i];
            ArrayList<Integer> dialogIds = YesNoDialog.dismissedDialogs;
            // One editor is opened and committed per action, so each removal is written
            // separately.
            SharedPreferences.Editor editor = Prefs.openEditor();
            String key = StringUtils.concatInt("YesNo_Ask_", action == CleanupAction.ROOT_REQUEST ? -255 : action.ordinal());
            editor.remove(key);
            Prefs.commitEditor(editor);
        }
        return null;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Void r2) {
        // Runs after doInBackground finishes, on the UI thread.
        UiUtils.showToastResId(this.settings, R.string.text_op_success, false);
    }
}
