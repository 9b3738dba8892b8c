package app.ui;

import android.view.View;

import java.util.Calendar;

/**
 * The CalendarDay is a simple model class to represent a single date.
 */
public class CalendarDay
{
    public Calendar calendar;
    public View view;

    /**
     * Creates a new day for the given calendar.
     */
    public CalendarDay(Calendar calendar)
    {
        this.calendar = calendar;
    }

    /**
     * Creates a new day for the given calendar, bound to the given view.
     */
    public CalendarDay(View v, Calendar calendar)
    {
        this.view = v;
        this.calendar = calendar;
    }

    /**
     * Matches another CalendarDay or a plain Calendar by its calendar. A Calendar never returns
     * true when compared back to a CalendarDay, so this equality is one-sided.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof CalendarDay) {
            return calendar.equals(((CalendarDay) o).calendar);
        } else if (o instanceof Calendar) {
            return calendar.equals(o);
        }

        // Any other type falls back to identity.
        return super.equals(o);
    }
}
