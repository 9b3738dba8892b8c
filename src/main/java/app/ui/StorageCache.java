package app.ui;

/**
 * Asset-pack files kept on the device, in a file store.
 */
public final class StorageCache {
    public final FileStore store;

    public StorageCache(FileStore store) {
        this.store = store;
    }
}
