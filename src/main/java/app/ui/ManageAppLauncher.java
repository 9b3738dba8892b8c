package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.um.R;

public class ManageAppLauncher {
    /**
     * obj must be an Activity or an attached Fragment, or the call logs and returns. str is sent
     * as "lib3c.process" and z as "lib3c.show.open".
     */
    public static void startManageApp(Object obj, String str, boolean z) {
        Context context;
        Activity activity;
        Fragment fragment = null;
        if (obj instanceof Activity) {
            activity = (Activity) obj;
            context = activity.getApplicationContext();
        } else if (obj instanceof Fragment) {
            fragment = (Fragment) obj;
            activity = fragment.getActivity();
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
            // Prefers the built-in activity, then the installed package. If neither exists and z
            // is true, an OpenAppDialog for str is shown instead.
            intent.setClass(context, Class.forName("lib3c.app.app_manager.activities.manage_apps"));
        } catch (ClassNotFoundException unused) {
            String str2 = AppPackages.amPackage;
            if (PackageUtils.getAppInfo(context, str2) != null) {
                intent.setClassName(str2, "lib3c.app.app_manager.activities.manage_apps");
            } else if (z) {
                new OpenAppDialog(activity, str).show();
                return;
            }
        }
        intent.putExtra("lib3c.process", str);
        intent.putExtra("lib3c.show.open", z);
        intent.putExtra("lib3c.calling", activity.getClass().getName());
        try {
            if (fragment != null) {
                // Request code 100. Launching from the fragment sends the result to that fragment.
                fragment.startActivityForResult(intent, 100);
            } else {
                activity.startActivityForResult(intent, 100);
            }
        } catch (Exception unused2) {
            // Any launch failure shows a yes/no prompt to install the feature.
            new YesNoDialog(activity, context.getString(R.string.text_install_feature, "3C App Manager"), new StoreLinkCallback2(context), true, false);
        }
    }
}
