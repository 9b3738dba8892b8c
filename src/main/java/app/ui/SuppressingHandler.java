package app.ui;

/** Suppresses the given exception without logging it. */
public final class SuppressingHandler extends ExceptionHandler {
    /**
     * Does nothing with either throwable. Nothing is recorded and nothing escapes.
     */
    @Override
    public final void suppress(final Throwable t, final Throwable t2) {
    }
}
