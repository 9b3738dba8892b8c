package app.ui;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/**
 * Told when a client fails to connect.
 */
public interface ConnectionCallbacks2 {
    void onConnectionFailed(@NonNull ConnectionResult result);
}
