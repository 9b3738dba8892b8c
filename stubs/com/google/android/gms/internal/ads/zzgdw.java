// Stand-in for a Mobile Ads internal null check.
package com.google.android.gms.internal.ads;

public class zzgdw {
    public static void zzb(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
