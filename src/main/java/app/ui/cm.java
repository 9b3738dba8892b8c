package app.ui;

/**
 * Provider of the asset-pack library's object graph (short name kept from the library copy).
 */
public interface cm<T> {
    T a();
}
