// Stand-in for a Mobile Ads internal ad service.
package com.google.android.gms.ads.internal;

import android.content.Context;

public class zzr {
    public String zza;
    public Context context;

    public static zzr zzW(zzr service) {
        return service;
    }

    public static Context zzX(zzr service) {
        return service.context;
    }
}
