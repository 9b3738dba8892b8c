package app.ui;

/**
 * A mutable holder for a single string.
 */
public final class StringHolder2 {

    /**
     * Starts as null. Callers read and write it directly.
     */
    public String value;
}
