/*
 * Singleton Function that casts its argument to Calendar and returns it unchanged; a non-Calendar
 * argument throws ClassCastException.
 */
package app.ui;

import com.applandeo.materialcalendarview.CalendarView;

import java.util.Calendar;

public final class DateMapper implements Function {
    public static final DateMapper INSTANCE = new DateMapper();

    public DateMapper() {
    }

    @Override
    public final Object apply(Object args) {
        Calendar result = (Calendar) args;

        int index = CalendarView.m;
        return result;
    }
}
