package app.ui;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.location.zzaz;

/**
 * Builder of the location client. No location service is reachable here.
 */
public final class LocationClientBuilder extends ApiSpec.AbstractClientBuilder<zzaz, ApiSpec.Options.NoOptions> {
    @Override
    public zzaz buildClient(Context context, Looper looper, ClientConfig config, Object options, ConnectionCallbacks callbacks, ConnectionCallbacks2 failedListener) {
        throw new UnsupportedOperationException();
    }
}
