/*
 * Dispatches received broadcast actions to callbacks registered in the static callbacks map by
 * action name, after handling a "recreate" action specially.
 */
package lib3c.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.ui.Callback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class lib3c_ui_receiver extends BroadcastReceiver
{
	public static HashMap<String, Callback> callbacks = new HashMap<>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			Log.d("3c.services", "Received intent "+action);
			if ("recreate".equals(action)) {
				try {
					// Reset key
					Class<?> cls = Class.forName("lib3c.inapps.lib3c_inapp_v2");
					Field f1 = cls.getDeclaredField("keyChecked");
					f1.setAccessible(true);
					f1.set(null, null);
					// Reset activities
					cls = Class.forName("lib3c.ui.activities.lib3c_activity_control");
					Method m = cls.getDeclaredMethod("recreateActivities");
					m.invoke(null);
				}
				catch (Exception e) {
					// Be quiet
				}
			}
			// This lookup also runs for "recreate", so a callback registered under that action
			// fires after the reset.
			Callback cb = callbacks.get(action);
			if (cb != null) {
				Log.d("3c.services", "Calling call-back "+cb);
				cb.onChanged(true);
			}
		}
	}
}
