/*
 * Runnable that, when executed, builds a ConnectionResult with status code 4 and hands it to
 * handleConnectionResult on the owner's h field.
 */
package app.ui;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zace;

public final class ConnectionFailureNotifier implements Runnable {
    public final zace owner;

    public ConnectionFailureNotifier(zace owner) {
        this.owner = owner;
    }

    /**
     * Throws ClassCastException unless the owner's h is an ApiManager.Callback.
     */
    @Override
    public final void run() {
        ((ApiManager.Callback) this.owner.h).handleConnectionResult(new ConnectionResult(4));
    }
}
