/*
 * Callable that, when called, invokes zzs.zzc() and then returns zzr.zzQ applied to the stored
 * Uri, so that work runs on whichever thread calls it.
 */
package app.ui;

import android.net.Uri;

import com.google.android.gms.ads.internal.util.zzr;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.internal.ads.zzfdx;

import java.util.concurrent.Callable;

public final class UriThumbnailCallable implements Callable {
    public final Uri uri;

    @Override
    public final Object call() {
        Uri uri = this.uri;
        zzfdx zza = zzr.zza;
        zzs.zzc();
        return zzr.zzQ(uri);
    }

    public UriThumbnailCallable(Uri uri) {
        this.uri = uri;
    }
}
