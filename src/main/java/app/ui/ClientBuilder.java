/*
 * Builds the client for an API whose options type is NoOptions. Any other options object makes the
 * cast throw ClassCastException before the TelemetryServiceClient is built from the context,
 * looper, config and both callbacks.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilder extends ApiSpec.AbstractClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientConfig clientConfig, Object obj, app.ui.ConnectionCallbacks connectionCallbacks, app.ui.ConnectionCallbacks2 connectionCallbacks2) {
        ApiSpec.Options.NoOptions options = (ApiSpec.Options.NoOptions) obj;
        return new TelemetryServiceClient(context, looper, clientConfig, connectionCallbacks, connectionCallbacks2);
    }
}
