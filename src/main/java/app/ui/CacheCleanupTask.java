/*
 * Prunes one cache entry's directory, found by the entry name. It keeps only the folder for the
 * entry's current version and, inside that folder, only the file for its current revision.
 */
package app.ui;

import java.io.File;

public final class CacheCleanupTask implements Runnable {
    public final StorageCache cache;
    public final CacheEntryInfo entryInfo;

    public CacheCleanupTask(final StorageCache cache, final CacheEntryInfo entryInfo) {
        this.cache = cache;
        this.entryInfo = entryInfo;
    }

    @Override
    public final void run() {
        final FileStore store = this.cache.store;
        final String name = this.entryInfo.name;
        final int version = this.entryInfo.version;
        final long revision = this.entryInfo.revision;
        final File dir = store.getDirectory(name);
        if (dir.exists()) {
            // Keep only the current version (with its current revision) and the stale marker
            for (File child : dir.listFiles()) {
                // With version 3 and revision 7, children "2" and "old" are deleted and
                // "stale.tmp" stays. Inside "3", every entry except "7" is deleted. If the
                // directory does not exist, nothing happens.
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
