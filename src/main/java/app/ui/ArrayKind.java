package app.ui;

/**
 * Records which kind of array it was built from: none (0), bytes (1) or chars (2).
 */
public final class ArrayKind {
    public final int kind;

    public ArrayKind() {
        kind = 0;
    }

    /**
     * The array's contents are not kept; only its type is recorded.
     */
    public ArrayKind(byte[] data) {
        kind = 1;
    }

    public ArrayKind(char[] data) {
        kind = 2;
    }
}
