package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Toggles a tapped day of the shown month in the range list when range selection is on (startYear).
 */
public class DayClickListener implements AdapterView.OnItemClickListener {
    public final CalendarPagerAdapter pager;
    public final CalendarConfig config;
    public final int month;

    public DayClickListener(CalendarPagerAdapter pager, CalendarConfig config, int month) {
        this.pager = pager;
        this.config = config;
        this.month = month;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Calendar day = new GregorianCalendar();
        day.setTime((Date) parent.getItemAtPosition(position));
        if (config.startYear != 0 && ((CalendarDayAdapter) parent.getAdapter()).isSelectable(day)) {
            pager.toggleDate(new CalendarDay(view, day));
            pager.notifyDataSetChanged();
        }
    }
}
