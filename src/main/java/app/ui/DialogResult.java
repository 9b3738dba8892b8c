package app.ui;

/**
 * What a ResultCallback2 is handed.
 */
public class DialogResult {
}
