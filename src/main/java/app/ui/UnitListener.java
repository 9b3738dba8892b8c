/*
 * Listener specialized to ResultRecord values; it adds no methods of its own.
 */
package app.ui;

public interface UnitListener extends Listener<ResultRecord> {}
