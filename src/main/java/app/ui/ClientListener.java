package app.ui;

/**
 * Listener registered on an ApiClient2.
 */
public interface ClientListener {
}
