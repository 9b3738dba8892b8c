/*
 * Implements Callback with an empty onChanged that subclasses may override.
 */
package app.ui;

public abstract class AbstractActionListener implements Callback
{
	@Override
	public void onChanged(boolean reset) {
	}
}
