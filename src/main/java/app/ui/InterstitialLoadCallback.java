/*
 * Passes the results of an interstitial ad load on to a mediation listener. Load failures are
 * forwarded unchanged with the adapter. A loaded ad is stored on the adapter and given a
 * full-screen callback tied to the same adapter and listener, and only then is the listener told.
 */
package app.ui;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AbstractAdViewAdapter adapter;
    public final MediationInterstitialListener listener;

    public InterstitialLoadCallback(AbstractAdViewAdapter adapter, MediationInterstitialListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.listener.onAdFailedToLoad(this.adapter, error);
    }

    @Override
    public final void onAdLoaded(Object loaded) {
        InterstitialAd ad = (InterstitialAd) loaded;
        this.adapter.mInterstitialAd = ad;
        // The full-screen callback is attached before onAdLoaded, so the ad already has it once
        // the listener learns of the load.
        this.adapter.mInterstitialAd.setFullScreenContentCallback(new InterstitialCallback(this.adapter, this.listener));
        this.listener.onAdLoaded(adapter);
    }
}
