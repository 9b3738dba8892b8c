/*
 * Contract for objects that supply a text label through getLabel.
 */
package app.ui;

public interface NameProvider {
    String getLabel();
}
