/*
 * Keyed double timings behind a synchronized reset that stores 0.0 for the given key.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public final class TimingMap {
    public final Map<String, Double> timings = new HashMap<>();

    public final synchronized void reset(final String key) {
        timings.put(key, 0.0);
    }
}
