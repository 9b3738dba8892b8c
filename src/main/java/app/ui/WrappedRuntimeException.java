/*
 * Unchecked exception that only wraps another throwable as its cause.
 */
package app.ui;

public class WrappedRuntimeException extends RuntimeException 
{
	public WrappedRuntimeException(Throwable cause) 
	{
		super(cause);
	}
}
