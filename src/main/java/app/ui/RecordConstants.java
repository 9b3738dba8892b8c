package app.ui;

/**
 * Default values of state records.
 */
public final class RecordConstants {
    public static int DEFAULT_VALUE = 0;
    public static int defaultCode = 0;
}
