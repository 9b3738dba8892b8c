/*
 * Supplies the day cells of one month page in a calendar grid, one Date per cell. getView turns
 * each date into a Calendar. It then uses isSelectable, the shared settings and the pager's range
 * list to pick one of four label styles: outside month or bounds, part of a stored range, already
 * selected, or ordinary. When events exist, getView also dims the day's icon. The month index and
 * the settings object are fixed at construction and read on every bind.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ccc71.um.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarDayAdapter extends ArrayAdapter<Date> {
    public CalendarConfig settings;
    public CalendarPagerAdapter pager;
    /**
     * Zero-based Calendar.MONTH value of this page; days from another month are never selectable.
     */
    public int month;
    public LayoutInflater inflater;
    public Calendar today = CalendarHelper.newCalendar();

    public CalendarDayAdapter(CalendarPagerAdapter pager, Context context, CalendarConfig settings, ArrayList<Date> days, int month) {
        super(context, settings.todayColorRes, days);

        this.pager = pager;
        this.settings = settings;
        this.month = month;
        // Only negative values are wrapped, e.g. -1 becomes 11; anything else is kept as given.
        if (this.month < 0) this.month = 11;

        inflater = LayoutInflater.from(context);
    }

    /**
     * A day is selectable when it lies in this page's month and within minDate and maxDate. Both
     * bounds are inclusive because only before/after exclude, and a null bound is ignored.
     */
    public final boolean isSelectable(Calendar day) {
        boolean selectable = day.get(Calendar.MONTH) == month;
        if (settings.minDate != null)
            selectable = selectable && !day.before(settings.minDate);

        if (settings.maxDate != null)
            selectable = selectable && !day.after(settings.maxDate);
        return selectable;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // perform optimization
        if (convertView == null) {
            // A new cell is inflated only when no recycled view is passed; a recycled cell's label
            // is restyled by one of the branches below.
            convertView = inflater.inflate(settings.todayColorRes, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.dayLabel);
        final ImageView dayIcon = convertView.findViewById(R.id.dayIcon);

        // Copies the item date into a calendar so its month and day-of-month fields can be read
        // and compared.
        Calendar day = new GregorianCalendar();
        day.setTime(getItem(position));

        // The layout may lack a day icon; then only the label is handled.
        if (dayIcon != null) {
            List events = settings.events;
            // The icon is kept only when an events list exists and showWeekNumbers is set;
            // otherwise it is hidden.
            if (events != null && settings.showWeekNumbers) {
                // Only the first event that DateMatcher accepts for this day is taken; the rest
                // are not examined.
                FilteringIterator matches = new FilteringIterator<>(new LazyIterator<>(events), new DateMatcher(day));
                Optional entry;
                if (matches.hasNext()) {
                    entry = new Optional<>(matches.next());
                } else {
                    entry = Optional.EMPTY;
                }
                // A day with a matching event gets its icon dimmed to 12% opacity when it is not
                // selectable or is already selected.
                if (entry.value != null && (!isSelectable(day) || settings.selectedDates.contains(day))) {
                    dayIcon.setAlpha(0.12f);
                }
            } else {
                dayIcon.setVisibility(View.GONE);
            }
        }

        if (!isSelectable(day)) {
            // Text colour is minSelection when non-zero, otherwise the nextMonthDayColor resource,
            // on a transparent background.
            CalendarHelper.styleText(textView, (settings.minSelection==0)?ContextCompat.getColor(settings.context, R.color.nextMonthDayColor):settings.minSelection, Color.TRANSPARENT, R.drawable.background_transparent);
        } else if ((settings.startYear != 0) && (day.get(Calendar.MONTH) == month) && (pager.calendar.rangeList.contains(new CalendarDay(day)))) {
            IterableWrapper source = IterableWrapper.of(pager.calendar.rangeList);
            FilteringIterator matches = new FilteringIterator<>(source.source, new RangeMatchPredicate(day));
            Optional calDay;
            if (matches.hasNext()) {
                calDay = new Optional<>(matches.next());
            } else {
                calDay = Optional.EMPTY;
            }
            // The first matching range entry is given this cell's label view.
            if (calDay.value != null) ((CalendarDay) calDay.value).view = textView;

            CalendarHelper.styleSelectedDay(textView, settings);
        } else if (settings.selectedDates.contains(day)) {
            // Selected days use disabledColorRes, or nextMonthDayColor when that is zero, on a
            // transparent background.
            CalendarHelper.styleText(textView, (settings.disabledColorRes == 0)?ContextCompat.getColor(settings.context, R.color.nextMonthDayColor):settings.disabledColorRes, Color.TRANSPARENT, R.drawable.background_transparent);
        } else {
            CalendarHelper.hasEvent(day, settings);
            // Every other day gets the default styling, with today passed in for comparison.
            CalendarHelper.styleDay(day, today, textView, settings);
        }

        // The label is the day of month, e.g. 7 for the seventh.
        textView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        return convertView;
    }

}
