// Stand-in for a Mobile Ads internal background task base.
package com.google.android.gms.ads.internal.util;

public abstract class zzb {
    public Thread thread;

    public abstract void zza();

    public static void zzc(zzb task, Thread thread) {
        task.thread = thread;
    }
}
