// Stand-in for a Mobile Ads internal response listener.
package com.google.android.gms.internal.ads;

public interface zzah<T> {
    void zza(T response);
}
