package app.ui;

/**
 * What to do with an exception suppressed by another.
 */
public abstract class ExceptionHandler {
    public abstract void suppress(Throwable t, Throwable suppressed);
}
