/*
 * Runnable that, when run, passes its stored Context and the fixed string "admob" to zzL on the
 * stored zzj object.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.ads.internal.util.zzj;

public final class AdsInitRunnable implements Runnable {
    public final zzj adsService;
    public final Context context;

    public AdsInitRunnable(final zzj adsService, final Context context) {
        this.adsService = adsService;
        this.context = context;
    }

    @Override
    public final void run() {
        this.adsService.zzL(this.context, "admob");
    }
}
