/*
 * Checked exception carrying a message and, optionally, an underlying cause.
 */
package app.ui;

public final class SliceException extends Exception {
    public SliceException(String message) {
        super(message);
    }

    public SliceException(String message, Throwable cause) {
        super(message, cause);
    }
}
