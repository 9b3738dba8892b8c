/*
 * Checked exception type constructed with an integer code.
 */
package app.ui;

public final class CodeException extends Exception {
   public CodeException(int code) {
   }
}
