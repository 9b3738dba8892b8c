package app.ui;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Client side of the asset-pack service: its connection and keep-alive flag. No asset-pack service is
 * served here, so keep-alive and completion notices go nowhere.
 */
public final class KeepAliveManager {
    public static final AssetLogger logger = new AssetLogger("KeepAliveManager");
    public final String packageName;
    public final AssetServiceConnection connection;
    public final AtomicBoolean keepingAlive = new AtomicBoolean();

    public KeepAliveManager(String packageName, AssetServiceConnection connection) {
        this.packageName = packageName;
        this.connection = connection;
    }

    public void keepAlive() {
        keepingAlive.set(true);
    }

    public void notifyModuleCompleted(int moduleId, String moduleName, int retryCount) {
    }

    /**
     * Packs (name -> value) as a Bundle for the service call.
     */
    public static Bundle convertPacks(Map packs) {
        Bundle bundle = new Bundle();
        for (Object entry : packs.entrySet()) {
            Map.Entry pack = (Map.Entry) entry;
            bundle.putString(String.valueOf(pack.getKey()), String.valueOf(pack.getValue()));
        }
        return bundle;
    }
}
