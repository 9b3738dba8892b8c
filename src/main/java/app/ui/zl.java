package app.ui;

/**
 * Provider handed to an object that asks for its value later (short name kept from the library copy).
 */
public interface zl<T> {
    T a();
}
