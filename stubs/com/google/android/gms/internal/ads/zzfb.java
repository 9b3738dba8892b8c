// Stand-in for a Mobile Ads internal ad signal holder.
package com.google.android.gms.internal.ads;

public class zzfb {
    public zzfb(zzfa signal) {
    }
}
