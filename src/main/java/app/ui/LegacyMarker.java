/*
 * Empty deprecated marker interface; it declares no methods for implementers to provide.
 */
package app.ui;

@Deprecated
public interface LegacyMarker {
}
