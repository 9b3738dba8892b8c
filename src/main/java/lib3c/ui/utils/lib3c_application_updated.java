package lib3c.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.ui.ApplicationUpdateListener;
import app.ui.HueDrawables;
import app.ui.SafeThread;
import app.ui.UpdateHandler;

import lib3c.lib3c;

/**
 * A BroadcastReceiver reacting to ACTION_MY_PACKAGE_REPLACED to run the application update handler.
 */
public class lib3c_application_updated extends BroadcastReceiver {
    public static final int CODE = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Stores the receiver's context in lib3c before any other work, so later code that reads
        // it from there finds it set.
        lib3c.setAppContext(context);

        String action = intent.getAction();
        Log.d("3c.ui.utils", getClass().getSimpleName() + " - received action " + action);

        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            new SafeThread() {
                @Override
                public void runThread() {
                    HueDrawables.clearCache(context);
                }
            };

            UpdateHandler delegate;

            // Use the application's own update handler if present, else the default one
            try {
                // The handler is looked up by name. A missing class, a failed construction or a
                // class that is not an UpdateHandler all fall back to the default listener.
                delegate = (UpdateHandler) Class.forName("lib3c.ui.lib3c_updated").newInstance();
            } catch (Exception e) {
                delegate = ApplicationUpdateListener.INSTANCE;
            }

            // Runs on the thread that called onReceive.
            delegate.onUpdated(context);
        }
    }
}
