/*
 * Reacts to the boot-completed and shutdown broadcasts through the boot handler from
 * lib3c_boot_service. On boot, it asks the handler off the UI thread whether there is work to do.
 * If there is none, it disables this receiver so later boots skip it; otherwise it forwards the
 * same intent to lib3c_boot_service. On shutdown, the handler's deactivate is called on a
 * maximum-priority SafeThread, and any error while dispatching is logged, not thrown.
 */
package lib3c.service.boot;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.ui.BackgroundTask;
import app.ui.CompatUtils;
import app.ui.SafeThread;

import lib3c.lib3c;

/*
 * This class listens for BOOT_COMPLETED and ACTION_SHUTDOWN and forwards them to the boot handler
 */
public class lib3c_boot_receiver extends BroadcastReceiver {
	/**
	 * Marks this component disabled with DONT_KILL_APP so the running process survives.
	 * lib3c_boot_service and lib3c_task_receiver also call this, and lib3c_task_receiver
	 * re-enables the component whenever the handler reports work.
	 */
	public void disableReceiver(Context context) {
		ComponentName componentName = new ComponentName(context, lib3c_boot_receiver.class);
		PackageManager packageManager = context.getPackageManager();
		packageManager.setComponentEnabledSetting(componentName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		lib3c.setAppContext(context);
		String action = intent.getAction();

		Log.d("3c.boot", getClass().getSimpleName() + " - received action " + action);

		try {
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				// check in the background whether the boot service has anything to do
				// and start it only if so
				new BackgroundTask() {
					// Set on the background thread and read in onPostExecute; it stays false
					// unless isAvailable returned true, so no service is started otherwise.
					boolean serviceRequired;

					@Override
					public Object doInBackground(Object[] params) {
						// check if we really have anything to do
						serviceRequired = lib3c_boot_service.getBootHandler().isAvailable(context);

						// if not, disable the receiver and don't bother calling the service
						if (!serviceRequired) disableReceiver(context);

						return null;
					}

					@Override
					public void onPostExecute(Object result) {
						// The broadcast intent itself is reused, so the service still sees
						// ACTION_BOOT_COMPLETED, which its onStartCommand requires before doing
						// anything.
						if (serviceRequired) {
							// finally start the boot service
							intent.setClass(context, lib3c_boot_service.class);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.checkCallingOrSelfPermission("android.permission.READ_LOGS") != PackageManager.PERMISSION_GRANTED) {
								// Android 8+ without READ_LOGS: start the service from the application context
								CompatUtils.startServiceCompat(context.getApplicationContext(), intent);
							}
							else {
								CompatUtils.startServiceCompat(context, intent);
							}
						}
					}
				}.executeUI(new Void[0]);
			}
			else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
				new SafeThread(Thread.MAX_PRIORITY) {
					@Override
					public void runThread() {
						lib3c_boot_service.getBootHandler().deactivate(context);
					}
				};
			}
		}
		catch (Exception e) {
			Log.e("3c.boot", getClass().getSimpleName() + " - failed to handle action " + action, e);
		}
	}
}
