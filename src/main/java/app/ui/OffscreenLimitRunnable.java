/*
 * Deferred task that sets the activity pager's off-screen page limit to 3 unless the activity is
 * finishing. Any exception from the pager is logged instead of propagated.
 */
package app.ui;

import android.util.Log;

public final class OffscreenLimitRunnable implements Runnable {
    public final TabbedActivity activity;

    public OffscreenLimitRunnable(TabbedActivity tabbedActivity) {
        this.activity = tabbedActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TabbedActivity tabbedActivity = this.activity;
        if (tabbedActivity.isFinishing()) {
            return;
        }
        try {
            tabbedActivity.pager.setOffscreenPageLimit(3);
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to set off screen limit", e);
        }
    }
}
