// Stand-in for the material calendar view library's CalendarView (not served by Maven Central): only the
// members lib3c_calendar, DateMapper and PreviousPageClickListener use. It builds the header, the day
// abbreviations and a month pager fed by app.ui.CalendarPagerAdapter, with app.ui.CalendarConfig as its
// properties.
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.ui.CalendarConfig;
import app.ui.CalendarHelper;
import app.ui.CalendarPageListener;
import app.ui.CalendarPagerAdapter;
import app.ui.PreviousPageClickListener;

import ccc71.um.R;

import java.util.Calendar;

public class CalendarView extends LinearLayout {
    /** The page shown first, today's month, in the middle of the pager's 2401 months. */
    public static final int m = 1200;
    /** Previous and forward arrows. */
    public ImageButton e;
    public ImageButton d;
    public ViewPager h;
    public TextView currentDateLabel;
    public CalendarConfig config;
    public CalendarPagerAdapter adapter;
    public int page = m;

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to the parent layout, so calendar settings written in layout XML
     * have no effect in this stub, unlike the library's view, which reads its own styled
     * attributes from it.
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        config = new CalendarConfig(context);
        // Page 0 of CalendarPagerAdapter shows config.today, so today's month is page m.
        config.today.add(Calendar.MONTH, -m);
        config.todayColorRes = R.layout.calendar_view_day;

        ConstraintLayout header = new ConstraintLayout(context);
        header.setId(R.id.calendarHeader);
        e = new ImageButton(context);
        d = new ImageButton(context);
        currentDateLabel = new TextView(context);
        View[] parts = {e, currentDateLabel, d};
        int[] ids = {R.id.previousButton, R.id.currentDateLabel, R.id.forwardButton};
        for (int i = 0; i < 3; i++) {
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(-2, -2);
            lp.topToTop = lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            if (i < 2) lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            if (i > 0) lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            parts[i].setId(ids[i]);
            header.addView(parts[i], lp);
        }
        addView(header, -1, -2);

        LinearLayout bar = new LinearLayout(context);
        bar.setId(R.id.abbreviationsBar);
        for (int id : new int[]{R.id.mondayLabel, R.id.tuesdayLabel, R.id.wednesdayLabel, R.id.thursdayLabel, R.id.fridayLabel, R.id.saturdayLabel, R.id.sundayLabel}) {
            TextView label = new TextView(context);
            label.setId(id);
            label.setGravity(Gravity.CENTER);
            bar.addView(label, new LinearLayout.LayoutParams(0, -2, 1));
        }
        addView(bar, -1, -2);
        CalendarHelper.setDayLabels(this, 0, config.today.getFirstDayOfWeek());

        h = new ViewPager(context);
        h.setId(R.id.calendarViewPager);
        adapter = new CalendarPagerAdapter(context, config);
        h.setAdapter(adapter);
        h.setCurrentItem(m);
        addView(h, -1, -1);
        currentDateLabel.setText(CalendarHelper.getMonthYearLabel(context, getCurrentPageDate()));
        h.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                CalendarPageListener listener = position > page ? config.monthView : config.yearView;
                page = position;
                currentDateLabel.setText(CalendarHelper.getMonthYearLabel(getContext(), getCurrentPageDate()));
                if (listener != null) listener.updateNavigationArrows();
            }
        });
        e.setOnClickListener(new PreviousPageClickListener(this));
        d.setOnClickListener(v -> h.setCurrentItem(h.getCurrentItem() + 1));
    }

    public CalendarConfig getCalendarProperties() {
        return config;
    }

    /** The first day of the month shown. */
    public Calendar getCurrentPageDate() {
        Calendar calendar = (Calendar) config.today.clone();
        calendar.add(Calendar.MONTH, h.getCurrentItem());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    public void setOnForwardPageChangeListener(CalendarPageListener listener) {
        config.monthView = listener;
    }

    public void setOnPreviousPageChangeListener(CalendarPageListener listener) {
        config.yearView = listener;
    }

    public void setMinimumDate(Calendar date) {
        config.minDate = date;
        adapter.notifyDataSetChanged();
    }

    public void setMaximumDate(Calendar date) {
        config.maxDate = date;
        adapter.notifyDataSetChanged();
    }
}
