/*
 * Implements zzcjn by forwarding zza to the wrapped overlay's zzd, calling its zzK; the boolean
 * argument is ignored, and a null zzd makes it a no-op.
 */
package app.ui;

import com.google.android.gms.ads.internal.overlay.zzl;
import com.google.android.gms.internal.ads.zzcib;
import com.google.android.gms.internal.ads.zzcjn;

public final class AdOverlayListener implements zzcjn {

    public final zzl overlay;

    @Override
    public final void zza(boolean z) {
        zzcib delegate = this.overlay.zzd;
        if (delegate != null) {
            delegate.zzK();
        }
    }

    public AdOverlayListener(zzl overlay) {

        this.overlay = overlay;
    }
}
