package app.ui;

/**
 * Told when a task fails.
 */
public interface ErrorCallback {
    void onFailure(Exception e);
}
