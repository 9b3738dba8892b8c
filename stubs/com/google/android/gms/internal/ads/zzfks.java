// Stand-in for Mobile Ads internal future helpers.
package com.google.android.gms.internal.ads;

public class zzfks {
    public static zzfla zza(Object value) {
        return new zzfla() {
        };
    }
}
