// Stand-in for a Mobile Ads internal custom-tab action.
package com.google.android.gms.internal.ads;

public interface zzbgm {
    void zza();
}
