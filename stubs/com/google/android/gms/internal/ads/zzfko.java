// Stand-in for a Mobile Ads internal future callback.
package com.google.android.gms.internal.ads;

public interface zzfko {
    void zza(Throwable error);

    void zzb(Object result);
}
