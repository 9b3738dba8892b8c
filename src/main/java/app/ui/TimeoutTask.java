/*
 * Runnable for a delayed check on a Future. If the future is still pending, it is cancelled with
 * interruption, a message tagged BillingClient is passed to zza.zzk, and onTimeout runs if one was
 * given. A finished or cancelled future leaves everything unchanged.
 */
package app.ui;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Future;

public final class TimeoutTask implements Runnable {
    public final Future future;
    public final Runnable onTimeout;

    public TimeoutTask(Future future, Runnable onTimeout) {
        this.future = future;
        this.onTimeout = onTimeout;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable runnable = this.onTimeout;
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            zza.zzk("BillingClient", "Async task is taking too long, cancel it!");
            if (runnable != null) {
                runnable.run();
                return;
            }
        }
    }
}
