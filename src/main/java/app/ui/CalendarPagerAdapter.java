/*
 * Supplies ViewPager pages that each show one month as a 42-cell day grid, counting forward from
 * today's month by page index. Each page inflates a grid and fills it with dates starting on the
 * locale's first weekday on or before the 1st. It then wires CalendarDayAdapter and
 * DayClickListener to the shared CalendarConfig and to the index of the month being shown.
 * toggleDate edits the config's rangeList, which every page reads.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ccc71.um.R;

import com.applandeo.materialcalendarview.extensions.CalendarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarPagerAdapter extends PagerAdapter {
    public CalendarConfig calendar;
    public Context context;
    /**
     * Overwritten by every instantiateItem call, so it refers to the page created most recently,
     * which ViewPager may have built for a neighbour of the visible page.
     */
    public CalendarGridView gridView;
    public int month;

    public CalendarPagerAdapter(Context context, CalendarConfig calendarConfig) {
        this.context = context;
        this.calendar = calendarConfig;
    }

    /**
     * Adds the day if rangeList does not contain it and removes it if it does, so a second call
     * with an equal day undoes the first. Pages are not redrawn here.
     */
    public void toggleDate(CalendarDay calendarDay) {
        if (this.calendar.rangeList.contains(calendarDay)) {
            this.calendar.rangeList.remove(calendarDay);
        } else {
            this.calendar.rangeList.add(calendarDay);
        }
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getItemPosition(@NonNull Object obj) {
        // POSITION_NONE makes ViewPager discard and re-create every page on notifyDataSetChanged,
        // so range changes show up on pages that are already built.
        return PagerAdapter.POSITION_NONE;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        // Page n shows the month n months after today's month, so page 0 is the current month and
        // 2401 pages cover 2401 months.
        return 2401;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(@NonNull ViewGroup viewGroup, int position, @NonNull Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
        Context context = this.context;
        this.gridView = (CalendarGridView) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.calendar_view_grid, null);
        ArrayList<Date> days = new ArrayList<>();
        Calendar calendar = (Calendar) this.calendar.today.clone();
        calendar.add(Calendar.MONTH, position);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int weekdayOfFirst = calendar.get(Calendar.DAY_OF_WEEK);
        // Example of the step-back below: with Monday first (2) and the 1st on a Sunday (1), the
        // grid goes back 7 + (1 - 2) = 6 days. With the 1st on a Wednesday (4), it goes back 4 - 2
        // = 2 days.
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        // step back to the first day of the week containing the 1st of the month
        calendar.add(Calendar.DAY_OF_MONTH, -((weekdayOfFirst < firstDayOfWeek ? 7 : 0) + (weekdayOfFirst - firstDayOfWeek)));
        // Clears MILLISECOND, SECOND, MINUTE and HOUR_OF_DAY.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // 42 cells are six full weeks, enough for a 31-day month that starts on the last weekday
        // (6 + 31 = 37 cells).
        while (days.size() < 42) {
            days.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // After the fill, the calendar sits 42 days past the grid start, in the month after the
        // shown one. One is subtracted from that index, wrapping January back to December.
        this.month = (calendar.get(Calendar.MONTH) + 11) % 12;
        this.gridView.setAdapter(new CalendarDayAdapter(this, context, this.calendar, days, this.month));
        this.gridView.setOnItemClickListener(new DayClickListener(this, this.calendar, this.month));
        viewGroup.addView(this.gridView);
        return this.gridView;
    }
}
