package app.ui;

public interface Provider<T> {
    /** Gets an instance of the appropriate type. */
    T get();
}
