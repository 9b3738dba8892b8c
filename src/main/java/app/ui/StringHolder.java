/*
 * Wraps one String in a final field that the constructor sets.
 */
package app.ui;

public final class StringHolder {
    public final String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
