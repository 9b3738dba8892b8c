/*
 * Shows the next banner ad size on each run: it removes the current ad view and shows a banner one
 * step along the cycle BANNER, FULL_BANNER, a custom AdSize(-1, -2), then back to BANNER.
 */
package app.ui;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;

import lib3c.ads.AdsEnabler;

public final class AdsSizeTask implements Runnable {
    public final Activity activity;
    public final AdSize adSize;
    public final int layoutId;
    public final int inViewId;

    public AdsSizeTask(Activity activity, AdSize adSize, int layoutId, int inViewId) {
        this.activity = activity;
        this.adSize = adSize;
        this.layoutId = layoutId;
        this.inViewId = inViewId;
    }

    @Override
    public void run() {
        AdsEnabler.removeAdView(activity);
        AdSize next;
        // Sizes are compared by reference, so the custom size built below matches neither test on
        // a later task and goes back to BANNER.
        if (adSize == AdSize.BANNER) {
            next = AdSize.FULL_BANNER;
        } else if (adSize == AdSize.FULL_BANNER) {
            next = new AdSize(-1, -2);
        } else {
            // any other size falls back to BANNER
            next = AdSize.BANNER;
        }
        AdsEnabler.showBannerAd(activity, layoutId, inViewId, next);
    }
}
