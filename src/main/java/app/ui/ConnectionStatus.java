package app.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * One binding shared by the connections bound to a service config. State: 1 connected, 2 disconnected,
 * 3 connecting.
 */
public final class ConnectionStatus implements ServiceConnection {
    public final ServiceConnectionManagerImpl manager;
    public final ServiceConfig config;
    public final Map<ServiceConnection, ServiceConnection> bound = new HashMap<>();
    public boolean bindRequested;
    public int state = 2;
    public IBinder binder;
    public ComponentName component;

    public ConnectionStatus(ServiceConnectionManagerImpl manager, ServiceConfig config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (manager.connections) {
            manager.handler.removeMessages(1, config);
            binder = service;
            component = name;
            for (ServiceConnection connection : bound.values()) {
                connection.onServiceConnected(name, service);
            }
            state = 1;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (manager.connections) {
            manager.handler.removeMessages(1, config);
            binder = null;
            component = name;
            for (ServiceConnection connection : bound.values()) {
                connection.onServiceDisconnected(name);
            }
            state = 2;
        }
    }
}
