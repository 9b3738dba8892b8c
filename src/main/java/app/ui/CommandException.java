/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package app.ui;

public final class CommandException extends Exception {
    public CommandException(String str) {
        super(str);
    }
}
