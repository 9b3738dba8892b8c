/*
 * Mutable box for a single boolean, readable and writable by reference.
 */
package app.ui;

public final class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
