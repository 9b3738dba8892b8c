/*
 * Forwards each error passed to zza unchanged to the wrapped delegate's zzd, so a zzcde can act as
 * a zzag listener.
 */
package app.ui;

import com.google.android.gms.internal.ads.zzag;
import com.google.android.gms.internal.ads.zzal;
import com.google.android.gms.internal.ads.zzcde;

/**
 * Adapts zzag to zzcde.
 */
public final class AdListenerAdapter implements zzag {
    public final zzcde delegate;
    public AdListenerAdapter(zzcde delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public final void zza(zzal error) {
        delegate.zzd(error);
    }
}
