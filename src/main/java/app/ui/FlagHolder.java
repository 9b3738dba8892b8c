/*
 * Holds 0 by default, or 1 when built from any byte array.
 */
package app.ui;

public final class FlagHolder {
    public final int value;

    public FlagHolder() {
        this.value = 0;
    }

    public FlagHolder(byte[] bytes) {
        this.value = 1;
    }
}
