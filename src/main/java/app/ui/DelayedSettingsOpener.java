package app.ui;

import android.app.Activity;

/**
 * Offers the in-app purchases once the support page has opened.
 */
public final class DelayedSettingsOpener implements Runnable {
    public final Activity activity;

    public DelayedSettingsOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity != null && !activity.isFinishing())
            new LimitPolicy(activity, null).show();
    }
}
