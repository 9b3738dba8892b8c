package app.ui;

/**
 * Task waiting for an asset-pack service answer (short name kept from the library copy): b(result)
 * completes it.
 */
public interface aq<T> {
    void b(T result);
}
