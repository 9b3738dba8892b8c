package app.ui;

import java.util.Calendar;

public final class CalendarNormalizer2 implements Function<Calendar, Calendar> {
    public static final CalendarNormalizer2 instance = new CalendarNormalizer2();

    @Override
    public final Calendar apply(Calendar input) {
        // Returns the same object it was given, so clearTime applies to the caller's
        // Calendar.
        CalendarHelper.clearTime(input);
        return input;
    }
}
