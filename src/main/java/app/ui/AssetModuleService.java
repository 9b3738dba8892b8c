/*
 * Declares the asset-pack service's sync call, which may throw RemoteException across the binder.
 */
package app.ui;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The asset-pack service's calls.
 */
public interface AssetModuleService extends AssetModuleInterface {
    void syncPacks(String packageName, Bundle packs, PackSyncCallback callback) throws RemoteException;
}
