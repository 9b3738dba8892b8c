package app.ui;

/**
 * Told when a task succeeds.
 */
public interface op {
    void onSuccess(Object result);
}
