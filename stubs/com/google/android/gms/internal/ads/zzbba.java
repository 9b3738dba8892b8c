// Stand-in for the Mobile Ads internal flag reader.
package com.google.android.gms.internal.ads;

public class zzbba {
    private static final zzbba instance = new zzbba();

    public static zzbba zzc() {
        return instance;
    }

    public <T> T zzb(zzbfi<T> flag) {
        return flag.value;
    }
}
