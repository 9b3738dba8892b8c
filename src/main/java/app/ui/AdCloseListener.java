package app.ui;

import android.app.Activity;
import android.view.View;

import lib3c.ads.AdsEnabler;

/**
 * Click on the ad placeholder: closes the ad, removing the ad view and its frame.
 */
public final class AdCloseListener implements View.OnClickListener {
    public final Activity activity;

    public AdCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AdsEnabler.removeAdView(activity);
    }
}
