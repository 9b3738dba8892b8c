/*
 * Mutable holder for a single name string, null until set.
 */
package app.ui;

public final class NameHolder {
    public String name = null;
}
