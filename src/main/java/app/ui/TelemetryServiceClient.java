/*
 * Client connection for the telemetry service, built from a context, a looper, a config and two
 * connection-callback objects.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;

/**
 * Client of the telemetry service.
 */
public final class TelemetryServiceClient extends ClientConnection {
    public TelemetryServiceClient(Context context, Looper looper, ClientConfig config, ConnectionCallbacks callbacks, ConnectionCallbacks2 failedListener) {
    }
}
