/*
 * Static precondition helpers that throw NullPointerException or IllegalArgumentException, turning
 * the message into text with String.valueOf.
 */
package app.ui;

/**
 * Argument checks that throw on failure.
 */
public final class Checks {
    public static <T> T checkNotNull(T value) {
        return checkNotNull(value, "null reference");
    }

    /**
     * Returns the value so the check can wrap an assignment; a null message gives the text "null".
     */
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    public static void checkArgument(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
