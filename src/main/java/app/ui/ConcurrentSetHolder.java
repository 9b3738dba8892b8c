package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of names shared between threads; users lock on items.
 */
public final class ConcurrentSetHolder {
    public final Set<String> items = new HashSet<>();
}
