// Stand-in for a Mobile Ads internal overlay listener.
package com.google.android.gms.internal.ads;

public interface zzcjn {
    void zza(boolean flag);
}
