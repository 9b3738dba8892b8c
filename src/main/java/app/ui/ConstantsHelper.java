package app.ui;

/**
 * Holds a table of short constants, empty unless given one.
 */
public final class ConstantsHelper {
    public final short[] values;

    public ConstantsHelper() {
        this(null);
    }

    public ConstantsHelper(short[] values) {
        this.values = values;
    }
}
