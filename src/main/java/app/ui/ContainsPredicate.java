package app.ui;

/**
 * Tests if the selected dates contain a day's calendar.
 */
public final class ContainsPredicate implements ItemMatcher {

    public final CalendarConfig target;

    public ContainsPredicate(CalendarConfig target) {
        this.target = target;
    }

    /**
     * o must be a CalendarDay. It matches when its calendar is in target.selectedDates.
     */
    @Override
    public final boolean test(Object o) {
        CalendarDay t = (CalendarDay) o;
        return target.selectedDates.contains(t.calendar);
    }
}
