package lib3c.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.ui.AppHooks;
import app.ui.ContextHost;

import lib3c.lib3c;

public class lib3c_activities implements AppHooks {
    /**
     * Asks for root once and stores the result in rootOk. With root or the pseudo shell, it grants
     * READ_LOGS through "pm grant" if the permission is not held yet.
     */
    public static void at_init_root(Context context) {
        // Check if we can get root
        lib3c.rootOk = lib3c.requestRoot();
        if (!lib3c.rootOk && !lib3c.pseudoShell)
            Log.d("3c.app.um", "Device is not rooted");

        // check log reading permission
        if (lib3c.hasRootOrPseudo()) {
            // Skip the shell call when the permission is already held.
            if (context.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED)
                return;

            // we don't have permission to read logs, so ask root to give us one
            String command = "pm grant " + context.getPackageName() + " android.permission.READ_LOGS";
            lib3c.runScript(true, command);
        }
    }

    @Override
    public void initBackground(ContextHost context) {
        // check if root is available to ask for the READ_LOGS permission
        at_init_root(context.getApplicationContext());
    }

    @Override
    public void postInit(ContextHost context) {

    }

    @Override
    public Class<?> getMainActivityClass() {
        return null;
    }

    @Override
    public Class<?> getMainActivityPopupClass() {
        return null;
    }
}
