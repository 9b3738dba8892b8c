package app.ui;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes API calls to the connection of their API on one handler.
 */
public abstract class ApiManager {
    /**
     * The connection of one API: its client and its telemetry counters.
     */
    public abstract static class Callback<O> {
        public ApiSpec.Client client;
        public int telemetryCount;
        public int invocationCount;
        public final Map<ListenerRegistry.Key<?>, Object> listeners = new ConcurrentHashMap<>();

        public abstract void dispatch(int cause);

        public abstract void process();

        public abstract void handleConnectionResult(ConnectionResult result);
    }

    public Handler handler;
    public final Map<ApiKey2<?>, Callback<?>> callbacks = new ConcurrentHashMap<>();
    public final AtomicInteger generation = new AtomicInteger();

    public abstract boolean shouldReportTelemetry();
}
