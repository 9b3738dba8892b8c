/*
 * Illegal-state exception that always takes a message and a nullable cause. serialVersion is a
 * public constant set to zero.
 */
package app.ui;

import androidx.annotation.Nullable;

public final class InvalidStateError extends IllegalStateException
{
  // === Class Fields ===
  public static final int serialVersion;

  static {
    serialVersion = 0;
  }

  // == Constructors ===
  public InvalidStateError(String message, @Nullable Throwable cause) {
    super(message, cause);
  }
}
