package app.ui;

import android.content.Context;

/**
 * Task runner used when no tasker class is available: runs nothing.
 */
public final class NoopTaskerRunner implements ContextCallback {
    public static final ContextCallback INSTANCE = new NoopTaskerRunner();

    @Override
    public void onSetup(Context context, ScheduleConfig receiver, AbstractActionListener callback) {
    }
}
