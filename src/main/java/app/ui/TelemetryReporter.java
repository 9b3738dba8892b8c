/*
 * Builds one telemetry record for a finished API call and posts it to the API manager's handler.
 * onComplete checks the manager's reporting switch first. Its limits come from the root telemetry
 * configuration, or from fixed defaults when none exists. When the call's client is a connected
 * ClientConnection, they are narrowed through getTelemetryConfig. It then maps the task's outcome
 * to two codes, optionally attaches timing, and sends a zao record wrapped in an AccountEntry.
 */
package app.ui;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.zao;

public final class TelemetryReporter<T> implements ResultCallback4<T>
{
    public final ApiManager client;
    public final int methodId;
    public final ApiKey2<?> apiKey;
    public final long timeoutMillis;

    public TelemetryReporter(ApiManager client, int methodId, ApiKey2<?> apiKey, long timeoutMillis)
    {
        this.client = client;
        this.methodId = methodId;
        this.apiKey = apiKey;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Returns the connection's configuration only when its c_3 flag is set, the method passes the
     * e list and the callback's invocationCount is below f; a null e admits every method. With e =
     * {4, 7}, methdId 7 passes and methdId 5 gives null.
     */
    @Nullable
    public static ConnectionTelemetryConfiguration getTelemetryConfig(ApiManager.Callback<?> reference, int methdId)
    {
        // The cast requires a ClientConnection client; onComplete checks this before calling.
        ConnectionTelemetryConfiguration telemetryConfiguration = ((ClientConnection) reference.client).getTelemetryConfiguration();
        if (telemetryConfiguration != null)
        {
            boolean enabled = telemetryConfiguration.c_3;

            boolean methodOk = true;
            if (telemetryConfiguration.e != null)
            {
                methodOk = false;
                for (int methodId : telemetryConfiguration.e)
                {
                    if (methodId == methdId)
                    {
                        methodOk = true;
                        break;
                    }
                }
            }

            if (enabled && methodOk && reference.invocationCount < telemetryConfiguration.f)
            {
                return telemetryConfiguration;
            }
        }
        return null;

    }

    @Override
    @WorkerThread
    public final void onComplete(@NonNull Task2<T> task2)
    {
        int rateLimitCseconds;
        boolean telemetryEnabled;
        int maxMethodResultBytes;
        int status2;


        if (!client.shouldReportTelemetry())
            return;

        if (timeoutMillis > 0)
        {
            telemetryEnabled = true;
        } else
        {
            telemetryEnabled = false;
        }

        RootTelemetryConfiguration rootTelemetryConfiguration = RootTelemetryConfigManager.getInstance().config;
        if (rootTelemetryConfiguration != null)
        {
            // A root configuration with c_3 false drops the record before anything else is read.
            if (!rootTelemetryConfiguration.c_3)
                return;

            telemetryEnabled &= rootTelemetryConfiguration.d;
            maxMethodResultBytes = rootTelemetryConfiguration.e;
            status2 = rootTelemetryConfiguration.b;
            rateLimitCseconds = rootTelemetryConfiguration.f;
            ApiManager googleApiManager = client;
            ApiKey2<?> apiKey2 = this.apiKey;
            // Without a connected ClientConnection registered for this apiKey, the root values
            // stand and no per-method filter runs.
            ApiManager.Callback callback = googleApiManager.callbacks.get(apiKey2);
            if (callback != null && callback.client.isConnected() && callback.client instanceof ClientConnection)
            {
                ConnectionTelemetryConfiguration connectionTelemetryConfiguration = getTelemetryConfig(callback, this.methodId);
                if (connectionTelemetryConfiguration == null)
                    return;


                // The connection's d flag replaces the root d result instead of combining with it:
                // with root d false, connection d true and timeoutMillis 500, timing ends up
                // enabled.
                if (!connectionTelemetryConfiguration.d || this.timeoutMillis <= 0)
                    telemetryEnabled = false;
                else
                    telemetryEnabled = true;

                rateLimitCseconds = connectionTelemetryConfiguration.f;
            }
        } else
        {
            // Without a root configuration, every record uses these fixed limits and no connection
            // filter runs.
            maxMethodResultBytes = 5000;
            status2 = 0;
            rateLimitCseconds = 100;
        }

        ApiManager googleApiManager = client;
        int status1;
        int connectionResultStatus;
        // A done task reports 0 and 0, a canceled one reports 100 and -1, and a StatusException
        // reports its status code plus its ConnectionResult code or -1. Any other failure reports
        // 101 and -1.
        if (task2.isDone())
        {
            status1 = 0;
            connectionResultStatus = 0;
        }
        else
        {
            // A task that is not done must be a TaskImpl, or this cast throws.
            if (((TaskImpl) task2).canceled)
            {
                status1 = 100;
                connectionResultStatus = -1;
            }
            else
            {
                Exception exception = task2.getException();
                if (exception instanceof StatusException)
                {
                    Status status = ((StatusException) exception).status;
                    status1 = status.c_3;
                    ConnectionResult connectionResult = status.f;
                    if (connectionResult == null)
                        connectionResultStatus = -1;
                    else
                        connectionResultStatus = connectionResult.c_3;
                } else
                {
                    status1 = 101;
                    connectionResultStatus = -1;
                }
            }
        }

        long start = 0L;
        long finish = 0L;
        // Times are attached only when timing stayed enabled: the start is timeoutMillis itself
        // and the finish is the current clock; otherwise both stay 0.
        if (telemetryEnabled)
        {
            start = this.timeoutMillis;
            finish = System.currentTimeMillis();
        }

        zao methodInvocation = new zao(this.methodId, status1, connectionResultStatus, start, finish);
        Handler googleApiHandler = googleApiManager.handler;
        // The record is handed to the manager's handler as message 18, so it is processed on that
        // handler's thread rather than here.
        googleApiHandler.sendMessage(googleApiHandler.obtainMessage(18, new AccountEntry(methodInvocation, status2, maxMethodResultBytes, rateLimitCseconds)));
    }


}
