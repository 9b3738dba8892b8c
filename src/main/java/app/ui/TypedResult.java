/*
 * zza passes its value, possibly null, unchanged to the inherited zzc.
 */
package app.ui;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.zzah;
import com.google.android.gms.internal.ads.zzcde;

public final class TypedResult<T> extends zzcde<T> implements zzah<T> {

    @Override
    public final void zza(@Nullable T t) {
        super.zzc(t);
    }
}
