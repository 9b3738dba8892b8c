/*
 * Adapter that passes each failure reported through ClientConnection.ConnectionFailedListener
 * straight to a ConnectionCallbacks2 listener, with the ConnectionResult unchanged.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailedForwarder implements ClientConnection.ConnectionFailedListener {
    public final ConnectionCallbacks2 listener;

    public ConnectionFailedForwarder(final ConnectionCallbacks2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {
        listener.onConnectionFailed(connectionResult);
    }
}
