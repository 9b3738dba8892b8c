package app.ui;

/**
 * Answer of a syncPacks call.
 */
public final class PackSyncCallback extends BaseCallbacks<Void> {
    public PackSyncCallback(KeepAliveManager owner, ClientSettings source) {
        super(owner, source);
    }
}
