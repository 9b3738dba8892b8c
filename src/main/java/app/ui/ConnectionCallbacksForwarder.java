/*
 * Adapts a ConnectionCallbacks to ClientConnection.BaseConnectionCallbacks by passing the
 * connection bundle and the suspension cause unchanged to the wrapped object, with no state or
 * checks of its own.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

public final class ConnectionCallbacksForwarder implements ClientConnection.BaseConnectionCallbacks
{
    public final ConnectionCallbacks callbacks;
    public ConnectionCallbacksForwarder(ConnectionCallbacks callbacks) {this.callbacks = callbacks;}

    @Override
    public final void onConnected(@Nullable Bundle bundle)
    {
        callbacks.onConnected(bundle);
    }

    @Override
    public final void onConnectionSuspended(int cause)
    {
        callbacks.onConnectionSuspended(cause);
    }
}
