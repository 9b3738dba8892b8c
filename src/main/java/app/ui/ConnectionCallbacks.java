/*
 * Callbacks for a connection becoming ready or being suspended.
 */
package app.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface ConnectionCallbacks {
    void onConnected(@Nullable Bundle bundle);

    void onConnectionSuspended(int i);
}
