/*
 * On each call, builds a new zzfb from zzfa.zzs, passing the zza field of zzr.zzW and zzr.zzX for
 * the held service, plus false and 1.
 */
package app.ui;

import com.google.android.gms.ads.internal.zzr;
import com.google.android.gms.internal.ads.zzfa;
import com.google.android.gms.internal.ads.zzfb;

import java.util.concurrent.Callable;

public final class AdRequestCallable implements Callable {

    public final zzr adService;

    @Override
    public final Object call() throws Exception {
        return new zzfb(zzfa.zzs(zzr.zzW(this.adService).zza, zzr.zzX(this.adService), false, 1));
    }

    public AdRequestCallable(zzr adService) {

        this.adService = adService;
    }
}
