/*
 * Supplies the boot handler and runs it in a started service. getBootHandler loads the handler
 * class by name and falls back to a no-op handler that is never available. onStartCommand accepts
 * only boot-completed intents and checks the handler's isAvailable. It then either disables
 * lib3c_boot_receiver and stops, or runs a BootTask in parallel with the handler.
 */
package lib3c.service.boot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.ui.BootTask;
import app.ui.LifecycleHook;

import lib3c.lib3c;

/**
 * Runs the boot task and provides the boot handler
 */
public class lib3c_boot_service extends Service {
	/**
	 * Factory to get the boot task handler
	 * @return The appropriate handler
	 */
	public static LifecycleHook getBootHandler() {
		try {
			// Every call builds a fresh instance by reflection. Any failure, such as a missing
			// class, a wrong type or no usable constructor, falls through to the no-op handler,
			// whose false isAvailable makes callers disable the boot receiver.
			return (LifecycleHook) Class.forName("lib3c.ui.lib3c_boot").newInstance();
		}
		catch (Exception e) {
			Log.e("3c.boot", "Failed to find boot class", e);
		}
		// no-op
		return new LifecycleHook() {
			@Override
			public void prepare(Context context) {
			}

			@Override
			public void activate(Context context) {
			}

			@Override
			public void deactivate(Context context) {
			}

			@Override
			public boolean isAvailable(Context context) {
				return false;
			}

			@Override
			public void release(Context context) {
			}
		};
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Runs the boot task on BOOT_COMPLETED, or disables the boot receiver
	 * when the boot handler has nothing to do.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		lib3c.initContext(this);

		if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// not a boot broadcast, just stop
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}

		Context context = getApplicationContext();
		LifecycleHook bootHandler = getBootHandler();

		// Rechecked here because the service can be started apart from the receiver's own check.
		if (!bootHandler.isAvailable(context)) {
			Log.w("3c.boot", "Boot service not required, disabling");
			new lib3c_boot_receiver().disableReceiver(context);
			stopSelf();
		}
		else {
			// run the boot task
			new BootTask(this, -1, bootHandler, context).executeParallel(new Void[0]);
		}
		return START_STICKY;
	}
}
