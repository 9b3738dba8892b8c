/*
 * Click handler that moves the calendar's ViewPager back by one page.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.applandeo.materialcalendarview.CalendarView;

public final class PreviousPageClickListener implements View.OnClickListener {
    public final CalendarView calendarView;

    @Override
    public final void onClick(View view) {
        ViewPager viewPager = this.calendarView.h;
        // On page 0 the target is -1, which ViewPager clamps to 0, so the pager stays where it is.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    public PreviousPageClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }
}
