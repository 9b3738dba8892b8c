/*
 * Shared failure callback that logs an asset pack sync failure as a warning, including the
 * exception's string form, and does nothing else.
 */
package app.ui;

import android.util.Log;

public final class SyncErrorLogger implements ErrorCallback {
    public static final ErrorCallback instance = new SyncErrorLogger();

    @Override
    public final void onFailure(Exception exc) {
        AssetLogger.logger.log(Log.WARN, String.format("Could not sync active asset packs. %s", exc), new Object[0]);
    }
}
