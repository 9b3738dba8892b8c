/*
 * Matches items whose CalendarHolder calendar equals the stored date; any other item type throws
 * ClassCastException.
 */
package app.ui;

import java.util.Calendar;

public final class DateMatcher implements ItemMatcher {
    public final Calendar date;

    public DateMatcher(Calendar date) {
        this.date = date;
    }

    @Override
    public boolean test(Object item) {
        return ((CalendarHolder)item).calendar.equals(this.date);
    }
}
