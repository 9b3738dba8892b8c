/*
 * Base unchecked exception built from either a message or a cause.
 */
package app.ui;

public abstract class LibException extends RuntimeException {
   public LibException(String message) {
      super(message);
   }

   public LibException(Throwable cause) {
      super(cause);
   }
}
