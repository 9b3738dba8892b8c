package app.ui;

import java.io.File;

public final class CacheCleanupTask implements Runnable {
    public final StorageCache cache;
    public final CacheEntryInfo task;

    public CacheCleanupTask(final StorageCache cache, final CacheEntryInfo task) {
        this.cache = cache;
        this.task = task;
    }

    @Override
    public final void run() {
        final FileStore store = this.cache.store;
        final String name = this.task.name;
        final int version = this.task.version;
        final long revision = this.task.revision;
        final File dir = store.getDirectory(name);
        // With version 3 and revision 7, dir/3/7 and stale.tmp are kept, while dir/2 and dir/3/6
        // are deleted. A missing directory is left alone.
        if (dir.exists()) {
            // Keep only the current version (with its current revision) and the stale marker
            for (File child : dir.listFiles()) {
                if (!child.getName().equals(String.valueOf(version)) && !child.getName().equals("stale.tmp")) {
                    FileStore.delete(child);
                } else if (child.getName().equals(String.valueOf(version))) {
                    for (File entry : child.listFiles()) {
                        if (!entry.getName().equals(String.valueOf(revision))) {
                            FileStore.delete(entry);
                        }
                    }
                }
            }
        }
    }
}
