/*
 * Maps a Calendar to a CalendarDay. The same Calendar object, not a copy, is first passed to
 * CalendarHelper.clearTime, and any non-Calendar input fails the cast.
 */
package app.ui;

import java.util.Calendar;

public final class CalendarConverter implements Function {
    public static final CalendarConverter instance = new CalendarConverter();

    @Override
    public final Object apply(Object obj) {
        Calendar calendar = (Calendar) obj;
        CalendarHelper.clearTime(calendar);
        return new CalendarDay(calendar);
    }
}
