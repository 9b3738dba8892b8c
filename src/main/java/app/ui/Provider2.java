package app.ui;

/**
 * A value computed once, on the first get().
 */
public interface Provider2<T> {
    T get();
}
