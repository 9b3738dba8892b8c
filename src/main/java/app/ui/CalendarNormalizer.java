/*
 * Function that passes a Calendar to CalendarHelper.clearTime and returns the same mutated
 * instance.
 */
package app.ui;

import java.util.Calendar;

public final class CalendarNormalizer implements Function {
    public static final CalendarNormalizer instance = new CalendarNormalizer();

    @Override
    public final Object apply(Object obj) {
        // The input has to be a Calendar; anything else throws ClassCastException.
        Calendar calendar = (Calendar) obj;
        CalendarHelper.clearTime(calendar);
        return calendar;
    }
}
