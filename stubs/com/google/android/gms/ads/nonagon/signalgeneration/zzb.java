// Stand-in for a Mobile Ads internal signal cache config.
package com.google.android.gms.ads.nonagon.signalgeneration;

public class zzb {
    public int limit;

    public static int zzc(zzb config) {
        return config.limit;
    }
}
