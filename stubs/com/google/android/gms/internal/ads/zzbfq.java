// Stand-in for the Mobile Ads internal flag table.
package com.google.android.gms.internal.ads;

public class zzbfq {
    public static final zzbfi<Boolean> zzaw = new zzbfi<>(false);
}
