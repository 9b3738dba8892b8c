/*
 * Handles the result of a keep-alive call. After the base class processes both bundles, it clears
 * the manager's keepingAlive flag and, if the first bundle asks for it, starts another keep-alive.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;

public final class KeepAliveCallbacks extends BaseCallbacks<Void> {
    public final KeepAliveManager manager;

    public KeepAliveCallbacks(final KeepAliveManager manager, final ClientSettings resultSink) {
        super(manager, resultSink);
        this.manager = manager;
    }

    @Override
    public final void onResult(final Bundle bundle, final Bundle bundle2) {
        super.onResult(bundle, bundle2);
        // The flag is cleared before the keep_alive check, so a renewed keepAlive call starts with
        // it false. If the flag was already false, only a warning is logged.
        if (!this.manager.keepingAlive.compareAndSet(true, false)) {
            KeepAliveManager.logger.log(Log.WARN, "Expected keepingAlive to be true, but was false.", new Object[0]);
        }
        if (bundle.getBoolean("keep_alive")) {
            this.manager.keepAlive();
        }
    }
}
