package app.ui;

/**
 * Listeners registered on an API connection, each found by its key.
 */
public final class ListenerRegistry {
    public static final class Key<L> {
    }
}
