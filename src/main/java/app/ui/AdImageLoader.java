/*
 * Loads a bitmap in zza and, only if one comes back, builds a Drawable from it and posts a
 * WindowBackgroundSetter holding that drawable through zzr.zza; a null bitmap leaves everything
 * unchanged.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.internal.overlay.zzl;
import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.ads.internal.util.zzr;
import com.google.android.gms.ads.internal.zzs;

public final class AdImageLoader extends zzb {
    public final zzl overlay;

    public AdImageLoader(zzl overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void zza() {
        // The bitmap source and both extra drawable arguments all come from overlay.zzc.zzo.
        Bitmap bitmap = zzs.zzv().zza(overlay.zzc.zzo.zzf);
        if (bitmap != null) {
            Drawable drawable = zzs.zze().zzd(overlay.zzb, bitmap, overlay.zzc.zzo.zzd, overlay.zzc.zzo.zze);
            zzr.zza.post(new WindowBackgroundSetter(this, drawable));
        }
    }
}
