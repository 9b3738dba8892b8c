/*
 * An IOException subtype carrying only a message and no cause.
 */
package app.ui;

import java.io.IOException;

public final class BrowseException extends IOException {
	public BrowseException(String message) {
		super(message);
	}
}
