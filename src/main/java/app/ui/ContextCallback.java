/*
 * Callback invoked with a context, schedule config and action listener for setup.
 */
package app.ui;

import android.content.Context;

public interface ContextCallback {
    void onSetup(Context context, ScheduleConfig receiver, AbstractActionListener callback);
}
