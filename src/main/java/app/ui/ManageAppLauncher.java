/*
 * Starts the app-manager screen for one package from either an Activity or a Fragment. The intent
 * is addressed to the built-in class if it is on the classpath, otherwise to an installed
 * app-manager package. If neither is available, it can show an OpenAppDialog instead. The request
 * is started for result so that the owner, Fragment or Activity, receives it. A failed start is
 * answered with a dialog offering to install the feature.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.um.R;

public class ManageAppLauncher {
    /**
     * owner must be an Activity or an attached Fragment, or the call logs and returns. packageName
     * is sent as "lib3c.process" and showOpen as "lib3c.show.open".
     */
    public static void startManageApp(Object owner, String packageName, boolean showOpen) {
        Context context;
        Activity activity;
        Fragment fragment = null;
        if (owner instanceof Activity) {
            activity = (Activity) owner;
            context = activity.getApplicationContext();
        } else if (owner instanceof Fragment) {
            fragment = (Fragment) owner;
            activity = fragment.getActivity();
            // A Fragment that is not attached has no activity, which ends in the error log below.
            context = activity != null ? activity.getApplicationContext() : null;
        } else {
            context = null;
            activity = null;
        }
        if (activity == null || context == null) {
            Log.e("3c.ui", "Cannot start manage app, no activity or fragment", new IllegalArgumentException("requires fragment or activity"));
            return;
        }
        Intent intent = new Intent("lib3c.manage_app");
        try {
            // Prefers the built-in activity, then the installed package. If neither exists and showOpen
            // is true, an OpenAppDialog for packageName is shown instead.
            intent.setClass(context, Class.forName("lib3c.app.app_manager.activities.manage_apps"));
        } catch (ClassNotFoundException unused) {
            String amPackage = AppPackages.amPackage;
            // The external package is used only if package info can be found for it.
            if (PackageUtils.getAppInfo(context, amPackage) != null) {
                intent.setClassName(amPackage, "lib3c.app.app_manager.activities.manage_apps");
            } else if (showOpen) {
                new OpenAppDialog(activity, packageName).show();
                return;
            }
        }
        intent.putExtra("lib3c.process", packageName);
        intent.putExtra("lib3c.show.open", showOpen);
        intent.putExtra("lib3c.calling", activity.getClass().getName());
        try {
            if (fragment != null) {
                // Request code 100 goes back to the fragment's or the activity's onActivityResult,
                // whichever started it.
                fragment.startActivityForResult(intent, 100);
            } else {
                activity.startActivityForResult(intent, 100);
            }
        } catch (Exception unused2) {
            // Any failure to start, including no matching activity, shows a YesNoDialog with the
            // install-feature message, and StoreLinkCallback2 handles the answer.
            new YesNoDialog(activity, context.getString(R.string.text_install_feature, "3C App Manager"), new StoreLinkCallback2(context), true, false);
        }
    }
}
