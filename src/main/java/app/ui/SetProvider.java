package app.ui;

import java.util.Set;

/**
 * Gives a copy of a set of names.
 */
public interface SetProvider {
    Set<String> getSnapshot();
}
