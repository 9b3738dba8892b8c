/*
 * Keeps one process-wide connection manager, created lazily in getInstance as a
 * ServiceConnectionManagerImpl. unbindService keys state by a ServiceConfig built from its
 * arguments and looks it up in the impl's connections map; bindService is left to subclasses.
 * unbindService casts this to the impl, so it works only on that subclass.
 */
package app.ui;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Message;

import androidx.annotation.RecentlyNonNull;

public abstract class ServiceConnectionManager
{
    public static final Object lock = new Object();
    public static ServiceConnectionManager instance;

    @RecentlyNonNull
    public static ServiceConnectionManager getInstance(@RecentlyNonNull Context context)
    {
        synchronized(lock)
        {
            // Using the application context keeps the singleton from holding a shorter-lived
            // Activity or Service context.
            if (instance == null) instance = new ServiceConnectionManagerImpl(context.getApplicationContext());
        }
        return instance;
    }

    // Releases a connection; once none remain for the config, unbinding is scheduled after a delay
    public final void unbindService(@RecentlyNonNull String clientKey, @RecentlyNonNull String baseServiceAction, int expressServiceState, @RecentlyNonNull ServiceConnection connection, @RecentlyNonNull String connectionInConfig, boolean dynamicLookup)
    {
        // A fresh ServiceConfig is the lookup key, so the entry is found only if it equals the one
        // stored at bind time; connectionInConfig is not part of it.
        ServiceConfig serviceConfig = new ServiceConfig(clientKey, baseServiceAction, expressServiceState, dynamicLookup);
        ServiceConnectionManagerImpl manager = (ServiceConnectionManagerImpl) this;
        Checks.checkNotNull(connection, "ServiceConnection must not be null");
        synchronized (manager.connections)
        {
            ConnectionStatus connectionStatus = manager.connections.get(serviceConfig);
            if (connectionStatus == null)
            {
                String value = String.valueOf(serviceConfig);
                throw new IllegalStateException(new StringBuilder(value.length() + 50).append("Nonexistent connection status for service config: ").append(value).toString());
            }
            // A connection that is not bound, including one already unbound, throws here.
            if (!connectionStatus.bound.containsKey(connection))
            {
                String value = String.valueOf(serviceConfig);
                throw new IllegalStateException(new StringBuilder(value.length() + 76).append("Trying to unbind a GmsServiceConnection  that was not bound before.  config=").append(value).toString());
            }
            connectionStatus.bound.remove(connection);
            if (connectionStatus.bound.isEmpty())
            {
                Message message = manager.handler.obtainMessage(0, serviceConfig);
                manager.handler.sendMessageDelayed(message, manager.unbindDelayMs);
            }
        }
    }

    public abstract boolean bindService(ServiceConfig config, ServiceConnection connection, String tag);
}
