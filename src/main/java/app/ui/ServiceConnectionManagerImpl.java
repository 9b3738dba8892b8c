/*
 * bindService is the entry point. Under the map's lock it finds or creates the ConnectionStatus
 * for a config, adds the caller's connection, and then either hands over the already connected
 * service at once or starts a single bind. State 1 means connected; state 3 is set once a bind has
 * been started. Delayed handler messages keyed by the config drive the unbind and timeout steps.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import java.util.HashMap;

/**
 * Shares one binding per service config. The handler unbinds a config left without connections after
 * unbindDelayMs (message 0) and gives up on a binding not connected after bindTimeoutMs (message 1).
 */
public final class ServiceConnectionManagerImpl extends ServiceConnectionManager {
    public final Context context;
    public final HashMap<ServiceConfig, ConnectionStatus> connections = new HashMap<>();
    public final Handler handler;
    public final long unbindDelayMs = 5000;
    public final long bindTimeoutMs = 300000;

    public ServiceConnectionManagerImpl(Context context) {
        this.context = context;
        // The handler runs on the main looper, so the delayed unbind and timeout messages are
        // handled on the main thread.
        this.handler = new Handler(context.getMainLooper(), new ServiceTimeoutCallback(this));
    }

    @Override
    public boolean bindService(ServiceConfig config, ServiceConnection connection, String tag) {
        Checks.checkNotNull(connection, "ServiceConnection must not be null");
        // Holding the map lock makes lookup, creation and the bind one step, so two callers with
        // the same config cannot both start a bind.
        synchronized (connections) {
            ConnectionStatus status = connections.get(config);
            if (status == null) {
                status = new ConnectionStatus(this, config);
                connections.put(config, status);
            } else {
                // A new caller for an existing config cancels that config's pending delayed
                // unbind.
                handler.removeMessages(0, config);
            }
            // The connection is its own key, so binding the same connection twice keeps one entry.
            status.bound.put(connection, connection);
            // When already connected, the caller gets the stored component and binder at once and
            // no new bind is made.
            if (status.state == 1) {
                connection.onServiceConnected(status.component, status.binder);
            } else if (!status.bindRequested) {
                Intent intent = new Intent(config.action).setPackage(config.packageName);
                // A false result leaves bindRequested false, so the next call for this config
                // tries to bind again.
                status.bindRequested = context.bindService(intent, status, config.flags);
                if (status.bindRequested) {
                    status.state = 3;
                    handler.sendMessageDelayed(handler.obtainMessage(1, config), bindTimeoutMs);
                }
            }
            // Returns the bind flag, not whether the service is connected yet.
            return status.bindRequested;
        }
    }
}
