// Stand-in for a Mobile Ads internal ad overlay.
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;

import com.google.android.gms.internal.ads.zzcib;

public class zzl {
    public static class Params {
        public boolean zzd;
        public float zze;
        public String zzf;
    }

    public static class Info {
        public Params zzo;
    }

    public Activity zzb;
    public Info zzc;
    public zzcib zzd;
}
