/*
 * Immutable holder for a single String set at construction.
 */
package app.ui;

public class NameHolder2 {
    public final String value;

    public NameHolder2(String str) {
        this.value = str;
    }
}
