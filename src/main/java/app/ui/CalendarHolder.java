/*
 * Holds one mutable Calendar reference in a public field that can be shared and replaced.
 */
package app.ui;

import java.util.Calendar;

public class CalendarHolder {
    public Calendar calendar;

    public CalendarHolder(Calendar calendar) {
        this.calendar = calendar;
    }
}
