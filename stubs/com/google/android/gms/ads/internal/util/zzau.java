// Stand-in for a Mobile Ads internal debug dialog owner.
package com.google.android.gms.ads.internal.util;

public class zzau {
    public void zzb() {
    }
}
