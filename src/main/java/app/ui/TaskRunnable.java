package app.ui;

import lib3c.ads.AdsEnabler;

/**
 * Runnable that hands the stored activity to AdsEnabler.loadAds.
 */
public final class TaskRunnable implements Runnable {
    public final BaseActivity2 task;

    public TaskRunnable(BaseActivity2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AdsEnabler.loadAds(this.task);
    }
}
