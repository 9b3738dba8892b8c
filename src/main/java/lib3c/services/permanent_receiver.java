/*
 * Base receiver that keeps a subclass's service in step with whether it is needed, as judged by
 * the subclass's isServiceRequired. At boot or after an app update it either starts the service or
 * disables itself; updateComponentState does the same on demand and also re-enables the receiver
 * or stops the service.
 */
package lib3c.services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.ui.CompatUtils;

import lib3c.lib3c;

public abstract class permanent_receiver extends BroadcastReceiver
{
	public abstract boolean isServiceRequired(Context ctx);

	public abstract Class<? extends permanent_service> getServiceClass();

	@Override
	public void onReceive(Context context, Intent intent) {
		lib3c.initContext(context);

		String action = intent == null ? null : intent.getAction();
		// Other actions, including those from a null intent, are ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
			// check app state
			if (isServiceRequired(context)) {
				Intent intent2 = new Intent(context, getServiceClass());
				CompatUtils.startServiceCompat(context, intent2);
			} else {
				// Disabling this receiver's component stops it from getting further boot
				// broadcasts until updateComponentState enables it again; DONT_KILL_APP keeps the
				// running process alive.
				PackageManager pm = context.getPackageManager();
				pm.setComponentEnabledSetting(new ComponentName(context, this.getClass()),
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}
		}
	}

	public void updateComponentState(Context context) {
		if (isServiceRequired(context)) {
			CompatUtils.startServiceCompat(context, new Intent(context, getServiceClass()));
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(new ComponentName(context, this.getClass()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			context.stopService(new Intent(context, getServiceClass()));
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(new ComponentName(context, this.getClass()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}
}
