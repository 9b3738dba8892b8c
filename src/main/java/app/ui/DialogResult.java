package app.ui;

import java.util.Calendar;

/**
 * The day handed to a ResultCallback2.
 */
public class DialogResult {
    public final Calendar calendar;

    public DialogResult(Calendar calendar) {
        this.calendar = calendar;
    }
}
