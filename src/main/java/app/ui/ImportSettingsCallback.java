package app.ui;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import ccc71.um.R;

import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * On yes, restores an export made by lib3c_help_fragment.exportSettings: the settings file holds
 * the app-internal and the external data archives, each rooted at the package folder.
 */
public final class ImportSettingsCallback implements YesNoDialog.Callback {
    public final lib3c_help_fragment fragment;
    public final Activity activity;

    public ImportSettingsCallback(lib3c_help_fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean yes) {
        if (!yes)
            return;
        final Context context = activity.getApplicationContext();
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                String cache = context.getCacheDir().getPath();
                String file = ChildFileFactory.combine(StoragePaths.getExportFolder(context).getPath(), context.getString(R.string.settings_file));
                String root = context.getPackageName() + "/";
                String external = ChildFileFactory.combine(StoragePaths.getExternalDataPath(context), context.getPackageName());
                // the internal archive is rooted at the data folder's own name
                String dataRoot = new File(context.getApplicationInfo().dataDir).getName() + "/";
                // the settings database is replaced: close it, the next read opens the imported one
                DbPreferences prefs = Prefs.prefs;
                Prefs.prefs = null;
                if (prefs != null)
                    prefs.close();
                return StorageUtils.extractZip(context, file, null, null, null, null, cache, null) > 0
                        && StorageUtils.extractZip(context, ChildFileFactory.combine(cache, "toolbox_internal.zip"), dataRoot, null, null, null, context.getApplicationInfo().dataDir, null) >= 0
                        && StorageUtils.extractZip(context, ChildFileFactory.combine(cache, "toolbox_data.zip"), root, null, null, null, external, null) >= 0;
            }

            @Override
            public void onPostExecute(Boolean ok) {
                UiUtils.showToastResId(context, ok ? R.string.text_op_success : R.string.text_op_failed, false);
                if (ok)
                    lib3c_activity_control.recreateActivities();
            }
        }.executeUI();
    }
}
