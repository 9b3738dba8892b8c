/*
 * Sends the stored pack map, converted by KeepAliveManager.convertPacks, to the owner's connected
 * service under the owner's package name. A PackSyncCallback receives the reply.
 */
package app.ui;

import android.os.RemoteException;

import java.util.Map;

public final class PackSyncTask extends ServiceConnectionBase {
    public final ClientSettings callback;
    public final KeepAliveManager owner;
    public final Map packs;

    public PackSyncTask(KeepAliveManager manager, ClientSettings source, Map map, ClientSettings callback) {
        super(source);
        this.owner = manager;
        this.packs = map;
        this.callback = callback;
    }

    @Override
    public final void syncPacks() {
        try {
            this.owner.connection.service.syncPacks(this.owner.packageName, KeepAliveManager.convertPacks(this.packs), new PackSyncCallback(this.owner, this.callback));
        } catch (RemoteException e) {
            KeepAliveManager.logger.error(e, "syncPacks");
            this.callback.fail(new RuntimeException(e));
        }
    }
}
