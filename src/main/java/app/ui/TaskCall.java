package app.ui;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

/**
 * A call run against a connected client, with the features it needs and its telemetry id.
 */
public abstract class TaskCall {
    public static final class Builder<A> {
        public Feature[] features;
        public boolean autoResolve = true;
        public TelemetryCall call;

        public Builder(A client) {
        }
    }

    public final Feature[] features;
    public final boolean autoResolve;
    public final int telemetryId;

    public TaskCall(Feature[] features, boolean autoResolve, int telemetryId) {
        this.features = features;
        this.autoResolve = autoResolve;
        this.telemetryId = telemetryId;
    }

    public abstract void execute(ApiSpec.Client client, ResultHolder result) throws RemoteException;
}
