/*
 * Runs the support screen and the settings export. onCreatePreferences attaches a click listener
 * to each support entry and drops entries that do not apply: in-app purchases for pro users or
 * when no IDs exist, debug once ColorUtil.instance is set, and export and import when the package
 * does not request READ_EXTERNAL_STORAGE. exportSettings starts HelpTask, which zips the data
 * folder and the external data folder into two temporary archives, packs both into the settings
 * file and reports the outcome in a dialog. onRequestPermissionsResult opens the import
 * confirmation (1112) or starts the export (1113) when the first permission is granted.
 */
package lib3c.ui.settings.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.ui.StoragePaths;
import app.ui.ProgressTask;
import app.ui.ColorUtil;
import app.ui.FileFactory;
import app.ui.DelayedSettingsOpener;
import app.ui.HelpResultHandler;
import app.ui.ImportSettingsCallback;
import app.ui.DonateClickListener;
import app.ui.YesNoDialog;
import app.ui.PolicyClickListener;
import app.ui.RateClickListener;
import app.ui.VersionPreferenceClickListener;
import app.ui.AppSettings;
import app.ui.BackupPathClickListener;
import app.ui.UiUtils;
import app.ui.RemovePreferenceListener;
import app.ui.ImportSettingsClickListener;
import app.ui.RequestClickListener;
import app.ui.FileEntry;
import app.ui.HelpClickListener2;
import app.ui.UiUtils2;
import app.ui.ChildFileFactory;
import app.ui.NodeBuilder;
import app.ui.ArchiveEntry3;
import app.ui.CleanupAction;

import ccc71.um.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_help_fragment extends PreferenceFragmentCompat {
    public static int helpId;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.at_hcs_support, rootKey);

        // All listener setup needs the settings activity. Without one the screen stays as
        // inflated, but the inapp argument is still checked below.
        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity != null) {
            PreferenceScreen ps = getPreferenceScreen();

            // rate the app
            Preference pPref = ps.findPreference("support_rate");
            pPref.setOnPreferenceClickListener(new RateClickListener(this, activity));

            // donate to the cause
            pPref = ps.findPreference("support_donate");
            pPref.setOnPreferenceClickListener(new DonateClickListener(activity));

            // check in app purchase
            pPref = ps.findPreference("support_inapp");
            // Only non-pro users get a listener on the in-app entry; pro users lose the entry
            // here. The next check also removes it whenever the app defines no in-app IDs,
            // whatever the pro status.
            if (!AppSettings.isPro(getActivity()))
                pPref.setOnPreferenceClickListener(new HelpClickListener2(activity));
            else
                ps.removePreference(pPref);

            // remove if there are no in-app purchases
            if (AppSettings.getInAppIDs().getAllIDs().length == 0)
                ps.removePreference(pPref);

            // show version
            pPref = ps.findPreference("support_version");
            pPref.setOnPreferenceClickListener(new VersionPreferenceClickListener(this));

            // request features
            pPref = ps.findPreference("support_request");
            pPref.setOnPreferenceClickListener(new RequestClickListener(this));

            // show debug stuff
            pPref = ps.findPreference("support_debug");
            // The listener receives the screen and the entry itself. When ColorUtil.instance is
            // already non-null, the entry is removed at once.
            pPref.setOnPreferenceClickListener(new RemovePreferenceListener(this, ps, pPref));

            // hide debug stuff when already set
            if (ColorUtil.instance != null)
                ps.removePreference(pPref);

            // privacy policy
            pPref = ps.findPreference("privacy_policy");
            pPref.setOnPreferenceClickListener(new PolicyClickListener(this, activity));

            Preference exportPreference = ps.findPreference("support_export");
            exportPreference.setOnPreferenceClickListener(new BackupPathClickListener(this, activity));

            Preference importPreference = ps.findPreference("support_import");
            importPreference.setOnPreferenceClickListener(new ImportSettingsClickListener(this, activity));

            // Export and import stay only if the package's manifest requests
            // READ_EXTERNAL_STORAGE, and the loop stops at the first match. Any failure leaves the
            // flag false and removes both entries. This includes a package that requests no
            // permissions, whose requestedPermissions array is null.
            boolean permission = false;
            try {
                PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                for (String permissionName : pi.requestedPermissions) {
                    if (permissionName.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        permission = true;
                        break;
                    }
                }
            } catch (Exception ex) {
                // Ignore...
            }
            if (!permission) {
                ps.removePreference(exportPreference);
                ps.removePreference(importPreference);
            }
        }
        Bundle extras = getArguments();
        // When the arguments carry inapp=true, DelayedSettingsOpener is posted to this thread's
        // looper and runs 500 ms later. It uses the activity captured now, which is null if there
        // was none.
        if (extras != null && extras.getBoolean("inapp")) {
            Handler handler = new Handler();
            handler.postDelayed(new DelayedSettingsOpener(activity), 500);
        }
    }

    /**
     * Starts the export task. It is also called from onRequestPermissionsResult once request
     * 1113's permission is granted.
     */
    public final void exportSettings() {
        new HelpTask().executeUI();
    }

    /**
     * The export task; its output is the settings file.
     */
    public class HelpTask extends ProgressTask {
        /**
         * Binds the progress display to the activity attached when the task is created, with the
         * exporting_settings text and the export icon.
         */
        public HelpTask() {
            super(getActivity(), R.string.exporting_settings, R.drawable.prefs_export, false, false);
        }

            /**
             * Points at the final settings file in the export folder. It is assigned during the
             * background step and only meaningful after it.
             */
            public FileEntry output;
            /**
             * False until the background step finishes, and true only when all three archives were
             * created.
             */
            public boolean exportOk;

            @Override
            public void runInBackground() {
                // Starts true and is ANDed with each of the three createZipArchive results. One
                // failure makes exportOk false, but the remaining steps still run; the widget
                // export does not count toward the result.
                boolean result = true;
                Context context = getActivity().getApplicationContext();
                FileEntry internalZip;
                FileEntry dataZip;

                // export internal binaries etc
                {
                    // construct file
                    internalZip = FileFactory.openSource(ChildFileFactory.combine(StoragePaths.getExportFolder(context).getPath(),
                            "toolbox_internal.zip"));

                    // construct source structure for app internals
                    NodeBuilder source = new NodeBuilder(null, false, internalZip, false, false, null);
                    // The data directory is made canonical before the subfolder paths are built
                    // from it, so the listed folders share the prefix of the root node added next.
                    FileEntry dataFolder = FileFactory.openSource(context.getApplicationInfo().dataDir).getCanonicalFile();
                    source.addNode(dataFolder);

                    // add various folders, except lib
                    FileEntry internal = FileFactory.openSource(ChildFileFactory.combine(dataFolder.getPath(),
                            "cache"));
                    // Each of the six subfolder paths is added to source.folders without any
                    // existence check here.
                    source.folders.add(internal);
                    internal = FileFactory.openSource(ChildFileFactory.combine(dataFolder.getPath(),
                            "binaries"));
                    source.folders.add(internal);
                    internal = FileFactory.openSource(ChildFileFactory.combine(dataFolder.getPath(),
                            "code_cache"));
                    source.folders.add(internal);
                    internal = FileFactory.openSource(ChildFileFactory.combine(dataFolder.getPath(),
                            "files"));
                    source.folders.add(internal);
                    internal = FileFactory.openSource(ChildFileFactory.combine(dataFolder.getPath(),
                            "app_textures"));
                    source.folders.add(internal);
                    internal = FileFactory.openSource(ChildFileFactory.combine(dataFolder.getPath(),
                                "app_webview"));
                    source.folders.add(internal);

                    // create archive
                    result &= UiUtils2.createZipArchive(context, source, this);
                }

                // save widgets
                {
                    UiUtils.getSettingsProvider().exportWidgets(context);
                }

                // external data folder
                {
                    // construct file
                    dataZip = FileFactory.openSource(ChildFileFactory.combine(StoragePaths.getExportFolder(context).getPath(),
                            "toolbox_data.zip"));

                    // construct source structure for app externals
                    NodeBuilder source = new NodeBuilder(null, false, dataZip, false, false, null);
                    // The external root is the package-named folder under the external data path.
                    // It is added as an item, while its cache and files subfolders go into
                    // source.folders.
                    FileEntry externalFolder = FileFactory.openSource(
                            ChildFileFactory.combine(StoragePaths.getExternalDataPath(context), context.getPackageName()));
                    ArchiveEntry3 subet = new ArchiveEntry3(null, externalFolder);
                    source.items.add(subet);

                    FileEntry external = FileFactory.openSource(ChildFileFactory.combine(externalFolder.getPath(),
                            "cache"));
                    source.folders.add(external);
                    external = FileFactory.openSource(ChildFileFactory.combine(externalFolder.getPath(),
                            "files"));
                    source.folders.add(external);

                    // create archive
                    result &= UiUtils2.createZipArchive(context, source, this);
                }

                // export full preferences, including both archives
                {
                    // construct file
                    output = FileFactory.openSource(ChildFileFactory.combine(StoragePaths.getExportFolder(context).getPath(),
                            context.getString(R.string.settings_file)));

                    // construct source structure from both archives
                    NodeBuilder source = new NodeBuilder(null, false, output, false, false, null);
                    // The settings file packs the two temporary archives as items, so it can only
                    // be built after both exist. Its name comes from the settings_file string,
                    // inside the export folder.
                    ArchiveEntry3 subet = new ArchiveEntry3(null, internalZip);
                    source.items.add(subet);

                    subet = new ArchiveEntry3(null, dataZip);
                    source.items.add(subet);

                    // create archive
                    result &= UiUtils2.createZipArchive(context, source, this);
                }
                // Both temporary archives are deleted after the settings file is built, whether or
                // not any step failed.
                exportOk = result;
                internalZip.delete();
                dataZip.delete();
            }

            @Override
            public void onPostExecute(Object result) {
                // Casts the result to Void for the superclass. The dialog or toast appears only if
                // the activity still exists and is not finishing; otherwise the outcome is dropped
                // without notice.
                super.onPostExecute((Void) result);
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if (exportOk) {
                        // msgbox with preview
                        YesNoDialog ynd = new YesNoDialog(activity, CleanupAction.PERMANENT,
                                getString(R.string.exported_settings), new HelpResultHandler(this, activity), true, false, false);
                        // On success the confirmation's negative button is relabeled OK. The
                        // positive button and yesLabel both take the activity_explorer text, and
                        // the choice goes to HelpResultHandler.
                        ynd.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.ok);
                        ynd.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                                ynd.yesLabel = ynd.dialog.getContext().getString(R.string.activity_explorer));
                    } else {
                        // can't restore
                        UiUtils.showToastResId(activity, R.string.text_op_failed, false);
                    }
                }
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so an empty array, as from a cancelled request,
        // does nothing. Request 1112 asks for confirmation before import, 1113 starts the export
        // directly, and other codes are ignored.
        if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1112) {
                FragmentActivity activity = getActivity();

                new YesNoDialog(activity, R.string.import_settings_confirm, new ImportSettingsCallback(this, activity));
            } else if (requestCode == 1113) {
                exportSettings();
            }
        }
    }
}
