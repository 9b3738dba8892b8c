package app.ui;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Remote asset-pack service behind a binder. No such service is served here, so calls fail.
 */
public final class AssetModuleProxy implements AssetModuleService {
    public final IBinder binder;

    public AssetModuleProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void syncPacks(String packageName, Bundle packs, PackSyncCallback callback) throws RemoteException {
        throw new RemoteException("asset-pack service not available");
    }
}
