package app.ui;

/**
 * Listener of state updates of type T.
 */
public interface Listener<T> {
}
