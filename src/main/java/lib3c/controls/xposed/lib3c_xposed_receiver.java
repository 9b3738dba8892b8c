/*
 * Turns broadcast actions into work for lib3c_xposed_service. Renice and keep-alive requests start
 * the service directly with a process id. Limit, stop and start requests go through the service's
 * static helpers, which build their own start intents. Stop and start both reach
 * crystalizePackage, differing only in the flag: true to crystalize, false to undo it. Unknown or
 * null actions match no branch and are ignored.
 */
package lib3c.controls.xposed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.ui.CompatUtils;

public class lib3c_xposed_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Extras missing from the broadcast fall back to defaults: 0 for the ints, false for
        // limit_stop and null for the names.
        String action = intent.getAction();
        Log.d("3c.xposed", "lib3c_xposed_receiver got intent: " + action);
        //noinspection IfCanBeSwitch
        if ("lib3c.renice.package".equals(action)) {
            // Call custom renice package service
            Intent startServiceIntent = new Intent(context.getApplicationContext(), lib3c_xposed_service.class);
            // A missing pid becomes 0, which makes the service skip its process branch.
            startServiceIntent.putExtra("ccc71.at.pid", intent.getIntExtra("ccc71.at.pid", 0));
            // The priority extra is always put, even as 0, and its mere presence is what makes the
            // service renice instead of adjusting the OOM score.
            startServiceIntent.putExtra("lib3c.priority", intent.getIntExtra("lib3c.priority", 0));
            CompatUtils.startServiceCompat(context, startServiceIntent);
        }
        else if ("lib3c.keep_alive.package".equals(action)) {
            // Call custom keep_alive package service
            Intent startServiceIntent = new Intent(context.getApplicationContext(), lib3c_xposed_service.class);
            // No priority extra is added here, so the service takes its OOM-protection branch for
            // this pid.
            startServiceIntent.putExtra("ccc71.at.pid", intent.getIntExtra("ccc71.at.pid", 0));
            // Start service
            CompatUtils.startServiceCompat(context, startServiceIntent);
        }
        else if ("lib3c.limit.package".equals(action)) {
            // Handle limits
            lib3c_xposed_service.limitPackage(context, intent.getStringExtra("ccc71.at.packagename"), intent.getStringExtra("ccc71.at.classname"), intent.getBooleanExtra("lib3c.limit_stop", false));
        }
        else if ("lib3c.stop.package".equals(action)) {
            // call crystalize package service
            lib3c_xposed_service.crystalizePackage(context, intent.getStringExtra("ccc71.at.packagename"), true);
        }
        else if ("lib3c.start.package".equals(action)) {
            // call uncrystalize package service
            lib3c_xposed_service.crystalizePackage(context, intent.getStringExtra("ccc71.at.packagename"), false);
        }
    }
}
