package app.ui;

import java.util.Calendar;

/**
 * Matches the CalendarDay whose calendar equals the given one.
 */
public final class RangeMatchPredicate implements ItemMatcher {
    public final Calendar calendar;

    public RangeMatchPredicate(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean test(Object day) {
        return ((CalendarDay) day).calendar.equals(calendar);
    }
}
