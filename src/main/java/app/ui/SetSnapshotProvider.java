/*
 * Returns a copy of a shared string set taken while holding the set's own monitor. Callers can
 * iterate the copy without locking while the source keeps changing.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

public final class SetSnapshotProvider implements SetProvider {
    public final ConcurrentSetHolder source;

    public SetSnapshotProvider(ConcurrentSetHolder concurrentSetHolder) {
        this.source = concurrentSetHolder;
    }

    @Override
    public final Set<String> getSnapshot() {
        ConcurrentSetHolder concurrentSetHolder = this.source;
        synchronized (concurrentSetHolder.items) {
            return new HashSet<>(this.source.items);
        }
    }
}
