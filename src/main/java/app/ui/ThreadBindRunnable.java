/*
 * On the thread running it, hands that thread together with helper to zzb.zzc, then calls
 * helper.zza.
 */
package app.ui;

import com.google.android.gms.ads.internal.util.zzb;

public final class ThreadBindRunnable implements Runnable {
    public final zzb helper;

    public ThreadBindRunnable(zzb helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        zzb.zzc(helper, Thread.currentThread());
        helper.zza();
    }
}
