/*
 * Client for the "ClientTelemetry.API" that sends a zaaa record as a task call.
 * sendTelemetryConfig builds the call with feature zae.zaa required and auto-resolve off. When the
 * call has a non-zero telemetry id and the telemetry configuration allows it, a TelemetryReporter
 * is attached to the result task. The call is then posted to the manager's handler, and the method
 * returns the task that the call completes.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.zaaa;
import com.google.android.gms.internal.base.zae;

import java.util.concurrent.Executor;

public final class TelemetryClient extends ApiClient<ApiSpec.Options.NoOptions> implements TelemetryLogging {

    public static final ApiSpec.ClientKey<TelemetryServiceClient> CLIENT_KEY = new ApiSpec.ClientKey<>();
    public static final ApiSpec.AbstractClientBuilder<TelemetryServiceClient, ApiSpec.Options.NoOptions> CLIENT_BUILDER = new ClientBuilder();
    /**
     * Ties the API name to the builder and key used to create the service client.
     */
    public static final ApiSpec<ApiSpec.Options.NoOptions> API = new ApiSpec<>("ClientTelemetry.API", TelemetryClient.CLIENT_BUILDER, TelemetryClient.CLIENT_KEY);

    public TelemetryClient(Context context) {
        super(context, API, ApiSpec.Options.NO_OPTIONS, ApiClient.Settings.DEFAULT);
    }

    public final Task2<Void> sendTelemetryConfig(zaaa telemetryData) {
        TelemetryReporter telemetryReporter = null;
        TaskCall.Builder builder = new TaskCall.Builder<>(null);
        boolean enabled = true;
        builder.features = new Feature[]{zae.zaa};
        builder.autoResolve = false;
        builder.call = new TelemetryCall(telemetryData);
        Checks.checkArgument(true, "execute parameter required");
        Feature[] features = builder.features;
        boolean autoResolve = builder.autoResolve;
        TaskCall build = new ServiceCallbackRequest(builder, features, autoResolve, 0);
        ResultHolder resultHolder = new ResultHolder<>();
        ApiManager manager = this.manager;
        ErrorMapper errorMapper = this.errorMapper;
        int telemetryId = build.telemetryId;
        // Reporting is attempted only when the built call carries a non-zero telemetry id.
        if (telemetryId != 0) {
            ApiKey2 apiKey = this.apiKey;
            check: {
                // Breaking out of the check block leaves the reporter null. With no root
                // configuration, enabled stays true and a reporter is still made.
                if (manager.shouldReportTelemetry()) {
                    RootTelemetryConfiguration rootTelemetryConfiguration = RootTelemetryConfigManager.getInstance().config;
                    if (rootTelemetryConfiguration != null) {
                        if (!rootTelemetryConfiguration.c_3) {
                            break check;
                        }
                        enabled = rootTelemetryConfiguration.d;
                        ApiManager.Callback connection = manager.callbacks.get(apiKey);
                        // A connected ClientConnection's own configuration overrides the root
                        // value; a null configuration skips reporting, and otherwise
                        // telemetryCount is incremented.
                        if (connection != null && connection.client.isConnected() && connection.client instanceof ClientConnection) {
                            ConnectionTelemetryConfiguration configuration = TelemetryReporter.getTelemetryConfig(connection, telemetryId);
                            if (configuration == null) {
                                break check;
                            }
                            connection.telemetryCount++;
                            enabled = configuration.d;
                        }
                    }
                    // The start time is recorded only when enabled; otherwise it is 0.
                    long time = enabled ? System.currentTimeMillis() : 0L;
                    telemetryReporter = new TelemetryReporter<>(manager, telemetryId, apiKey, time);
                }
            }
            if (telemetryReporter != null) {
                // report once the call completes, on the manager's handler
                TaskImpl task = resultHolder.task;
                // The executor posts to the manager's handler, so the reporter runs on that
                // handler's thread once the task completes.
                Executor executor = manager.handler::post;
                ListenerQueue listeners = task.listeners;
                int flag = TaskUtils.FLAG;
                listeners.add(new TaskListenerWrapper<>(executor, telemetryReporter));
                // If the task has already completed, the listener added above is delivered at
                // once.
                task.flushIfComplete();
            }
        }
        TaskCallMessage message = new TaskCallMessage<>(2, build, resultHolder, errorMapper);
        Handler handler = manager.handler;
        int generation = manager.generation.get();
        // The call runs later on the manager's handler, so this method returns before it executes;
        // callers see the outcome through the returned task.
        handler.sendMessage(handler.obtainMessage(4, new ClientHolder(message, generation, this)));
        return resultHolder.task;
    }
}
