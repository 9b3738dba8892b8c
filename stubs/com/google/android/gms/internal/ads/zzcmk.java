// Stand-in for a Mobile Ads internal web view source.
package com.google.android.gms.internal.ads;

public class zzcmk {
    public zzcct client;

    public static zzcmk zzD(zzcmk source) {
        return source;
    }

    public zzcct zzc() {
        return client;
    }
}
