package lib3c.controls.xposed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.ui.CompatUtils;
import app.ui.SafeThread;

public class lib3c_logcat_receiver extends BroadcastReceiver
{
    /**
     * Enable or disable if logcat service is required
     * 
     * @param context the application context
     * @return true if logcat service is needed
     */
    public static boolean updateServiceEnableState(Context context) {
        // sanity check
        if (context == null) return false;
        // The receiver and the service are enabled or disabled together, depending on whether the
        // service is needed.
        if (new lib3c_logcat_service().service_needed(context)) {
            // enable the receiver and the service
            ComponentName receiver = new ComponentName(context, lib3c_logcat_receiver.class);
            // DONT_KILL_APP keeps this process alive while the component state changes. The
            // "update" extra is sent only from here, not on the boot start.
            context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // launch the service
            CompatUtils.startServiceCompat(context, new Intent(context, lib3c_logcat_service.class).putExtra("update", true));
            return true;
        } else {
            ComponentName receiver = new ComponentName(context, lib3c_logcat_receiver.class);
            context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // stop the service
            context.stopService(new Intent(context, lib3c_logcat_service.class));
            return false;
        }
    }
    
    public lib3c_logcat_receiver() {
	}

	@Override
    public void onReceive(final Context context, final Intent intent)
	{
	    // The work runs on a separate thread. Only boot completion starts the service, and only
	    // when it is needed; other broadcasts do nothing.
	    new SafeThread(Thread.MAX_PRIORITY) {
            @Override
            public void runThread() {
                
        		// check if we're booting
        		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                    // on boot, if the service is needed
        		    if (new lib3c_logcat_service().service_needed(context)) {
        		        // launch the service
        		        CompatUtils.startServiceCompat(context, new Intent(context, lib3c_logcat_service.class));
        		    }
        		}
            }
        };
	}
}
