package app.ui;

import lib3c.ads.AdsEnabler;

/**
 * Runnable that hands the stored activity to AdsEnabler.loadAds.
 */
public final class TaskRunnable implements Runnable {
    public final BaseActivity2 activity;

    public TaskRunnable(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdsEnabler.loadAds(this.activity);
    }
}
