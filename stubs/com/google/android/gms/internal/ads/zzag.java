// Stand-in for a Mobile Ads internal request error listener.
package com.google.android.gms.internal.ads;

public interface zzag {
    void zza(zzal error);
}
