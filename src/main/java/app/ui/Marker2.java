/*
 * Empty marker interface with no methods.
 */
package app.ui;

public interface Marker2 {

}
