/*
 * Base for Play services clients whose connection state is fixed: not connected, no service
 * interface and no telemetry settings, yet still requiring Play services with no minimum APK
 * version.
 */
package app.ui;

import android.os.Bundle;
import android.os.IInterface;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;

/**
 * Client bound to a Play services binder. Play services are not reachable here, so it never connects.
 */
public abstract class ClientConnection implements ApiSpec.Client {
    public interface Listener {
    }

    public interface BaseConnectionCallbacks {
        void onConnected(@Nullable Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    @Nullable
    public ConnectionTelemetryConfiguration getTelemetryConfiguration() {
        // Null means this client supplies no telemetry settings.
        return null;
    }

    @Nullable
    public IInterface getService() {
        // Null, since no binder interface is ever obtained.
        return null;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return true;
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }
}
