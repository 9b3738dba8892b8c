/*
 * Matches a CalendarHolder whose calendar equals a given Calendar; test casts its argument, so
 * other object types throw ClassCastException.
 */
package app.ui;

import java.util.Calendar;

public final class CalendarMatchPredicate implements ItemMatcher {
   public final Calendar calendar;

   public CalendarMatchPredicate(Calendar startDate) {
      this.calendar = startDate;
   }

   @Override
   public final boolean test(Object calendarHolder) {
      Calendar target = this.calendar;
      return ((CalendarHolder)calendarHolder).calendar.equals(target);
   }
}
