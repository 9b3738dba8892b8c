/*
 * Base service that stays running while its paired receiver says it is required. Each start
 * re-reads that state; when it is required the subclass's onServiceStart runs and the service is
 * sticky, otherwise the service stops and has the receiver disable its boot handling. On destroy
 * it schedules its own restart if still required.
 */
package lib3c.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.ui.Prefs;
import app.ui.StringUtils;

import lib3c.lib3c;

public abstract class permanent_service extends Service
{
	public abstract void onServiceStart();
	
	public abstract void onServiceStop();
	
	public abstract Class<? extends permanent_receiver> getReceiverClass();
	
	public final boolean isRequired() {
		try {
			// Creates the receiver through its public no-argument constructor only to ask it; any
			// failure counts as not required.
			@SuppressWarnings("unchecked")
			permanent_receiver receiver = getReceiverClass().newInstance();
			return receiver.isServiceRequired(this);
		}
		catch (Exception e) {
			Log.e("3c.services", "Failed to check service required state", e);
			return false;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// Make sure we have good parameters in place
		lib3c.initContext(this);
		Prefs.initPrefs(this);
		if (isRequired()) {
			// Make sure we keep open
			onServiceStart();
			// START_STICKY asks the system to recreate the service if its process is killed.
			return START_STICKY;
		} else {
			onServiceStop();
			stopSelf();
			// Update boot receiver
			try {
				@SuppressWarnings("unchecked")
				permanent_receiver receiver = getReceiverClass().newInstance();
				receiver.updateComponentState(this);
			}
			catch (Exception e) {
				Log.e("3c.services", "Failed to check service required state", e);
			}
			return START_NOT_STICKY;
		}
	}

	@Override
    public void onDestroy() {
		Prefs.initPrefs(this);

		// Should we keep running?
		if (isRequired()) {
			Log.i("3c.services", StringUtils.startBuilder("Service ").append(getClass().getSimpleName()).append(" destroyed but needed, trying to restart!").toString());

			AlarmManager alrm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The restart fires one second later through a service PendingIntent with request code
			// 1, and the alarm wakes the device if it is asleep.
			PendingIntent pi = PendingIntent.getService(this, 1,
					new Intent(this, getClass()), 0);
			alrm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pi);
		} else {
			onServiceStop();
		}

		super.onDestroy();
    }
}
