/*
 * Holds the state of one binding to the asset-pack service: its context, logger, connection and
 * bound flag. release passes the whole object to ServiceUnbinder, which does the unbinding.
 */
package app.ui;

import android.content.Context;
import android.content.ServiceConnection;

/**
 * Binding to the asset-pack service; service stays null while unbound.
 */
public final class AssetServiceConnection {
    public final Context context;
    public final AssetLogger logger;
    public AssetModuleService service;
    public ServiceConnection connection;
    public boolean bound;

    public AssetServiceConnection(Context context, AssetLogger logger) {
        this.context = context;
        this.logger = logger;
    }

    public void release() {
        new ServiceUnbinder(this).unbind();
    }
}
