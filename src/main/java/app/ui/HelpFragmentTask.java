/*
 * Does its whole job in the constructor. It sets the debug flag, replaces ColorUtil.instance,
 * gathers the crash report file plus whatever the settings provider adds, and sends the set to the
 * support address under the debug label.
 */
package app.ui;

import android.app.Activity;

import ccc71.um.R;

import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * Turns the debug options on and mails the crash reports and the app's support files.
 */
public final class HelpFragmentTask {
    public HelpFragmentTask(lib3c_help_fragment fragment) {
        Activity activity = fragment.getActivity();
        AppSettings.debug = true;
        ColorUtil.instance = new ColorUtil();
        SupportFileSet files = new SupportFileSet(activity);
        files.subject = activity.getString(R.string.label_support_debug) + " - " + activity.getString(R.string.app_name);
        files.recipient = activity.getString(R.string.support_email);
        // The crash reports live in the support folder under the app's base directory.
        files.attachments.add(Prefs.getBaseDirectory(activity) + "support/crash_reports.txt");
        UiUtils.getSettingsProvider().addSupportFiles(activity, files, lib3c_versioning.getCurrentVersion(activity), null);
        files.send(activity.getString(R.string.label_support_debug));
    }
}
