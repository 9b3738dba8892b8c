/*
 * When run, passes the activity held since construction to AdsEnabler.loadAds, so ad loading can
 * be handed around as a Runnable.
 */
package app.ui;

import lib3c.ads.AdsEnabler;

public final class FlushRunnable implements Runnable {
    public final BaseActivity target;

    @Override
    public final void run() {
        BaseActivity target = this.target;
        AdsEnabler.loadAds(target);
    }

    public FlushRunnable(BaseActivity target) {
        this.target = target;
    }
}
