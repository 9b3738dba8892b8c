/*
 * Reacts to boot and package-replaced broadcasts. If a notification shortcut is configured (a
 * value other than -1), it starts lib3c_shortcut_service; otherwise it disables itself in the
 * package manager so it stops receiving these broadcasts until refreshShortcut enables it again.
 */
package lib3c.ui.settings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.ui.CompatUtils;
import app.ui.Prefs;

import lib3c.lib3c;

public class lib3c_shortcut_receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The library context is set before Prefs is read below.
        lib3c.setAppContext(context);

        String action = intent.getAction();
        Log.d("3c.ui", getClass().getSimpleName() + " - received action " + action);
        if ("android.intent.action.BOOT_COMPLETED".equals(action) ||
            "android.intent.action.MY_PACKAGE_REPLACED".equals(action)) {
            if (Prefs.getNotificationShortcut(context) != -1) {
                CompatUtils.startServiceCompat(context, new Intent(context, lib3c_shortcut_service.class));
            } else {
                ComponentName receiver = new ComponentName(context, lib3c_shortcut_receiver.class);
                context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
