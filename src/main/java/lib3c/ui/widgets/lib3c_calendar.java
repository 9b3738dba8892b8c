/*
 * Restyles a CalendarView from the applandeo library to match the app theme. applyStyle runs from
 * both constructors. It sets the background from the elevatedBackground theme attribute and
 * recolors the library's CalendarConfig from Prefs' accent color and theme. It also updates the
 * header, abbreviations bar and pager views, and registers this view for forward and previous page
 * changes. The date-bound setters keep local copies so that updateNavigationArrows can compare the
 * current page against them. It sets image resource 0 on e or d at a bound, and a themed drawable
 * otherwise.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import app.ui.CalendarConfig;
import app.ui.CalendarHelper;
import app.ui.CalendarPageListener;
import app.ui.Prefs;
import app.ui.UiUtils;

import ccc71.um.R;

import com.applandeo.materialcalendarview.CalendarView;

import java.util.Calendar;

public class lib3c_calendar extends CalendarView implements CalendarPageListener {
    /**
     * Null until the matching setter runs. Calendar.before and after return false for null, so
     * with no bounds neither image is cleared.
     */
    public Calendar minimumDate;
    public Calendar maximumDate;

    public lib3c_calendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle();
    }

    public lib3c_calendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyStyle();
    }

    /**
     * A missing elevatedBackground attribute yields resource 0, and setBackgroundResource(0)
     * removes the background.
     */
    public void applyStyle() {
        int[] attrs = {R.attr.elevatedBackground};
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int attributeResourceId = ta.getResourceId(0, 0);
        ta.recycle();
        setBackgroundResource(attributeResourceId);

        CalendarConfig pr = getCalendarProperties();
        if (pr != null) {
            boolean isDark = Prefs.isLightTheme();
            // With Prefs.isLightTheme() true, the accent keeps its RGB at half alpha; otherwise it
            // keeps full alpha with each channel ANDed with 0x88. Example: accent 0xFF3366CC gives
            // 0x803366CC in the first case and 0xFF000088 in the second.
            pr.primaryColorRes = Prefs.getAccentColor() & (isDark ? (int) 0x80FFFFFF : (int) 0xFF888888);
            pr.abbreviationsBarColor = Prefs.getAccentColor() & (isDark ? (int)0x40FFFFFF : (int)0xFFAAAAAA);
            pr.pagesColor = isDark ? Color.WHITE : Color.BLACK;
            pr.secondaryColorRes = isDark ? Color.WHITE : Color.BLACK;
            pr.customDrawable = null;
            pr.showWeekNumbers = true;
            pr.dayColorRes = Prefs.getAccentColor();
            pr.maxSelection = isDark ? Color.BLACK : Color.WHITE;
            pr.todayLabelColor = isDark ? Color.BLACK : Color.WHITE;
            pr.disabledColorRes = 0xFF808080;
            pr.abbreviationsLabelsColor = isDark ? Color.BLACK : Color.WHITE;
            pr.highlightColor = Prefs.getAccentColor();

            CalendarHelper.setHeaderColor(getRootView(), pr.getPrimaryColor());
            CalendarHelper.setHeaderVisible(getRootView(), pr.headerVisibility);
            CalendarHelper.setAbbreviationsVisible(getRootView(), pr.abbreviationsVisibility);

            View rootView = getRootView();
            rootView.findViewById(R.id.previousButton).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.forwardButton).setVisibility(View.VISIBLE);
            CalendarHelper.setCurrentDateColor(getRootView(), pr.getSecondaryColor());
            // A color of 0 leaves the existing background of the bar, and of the pager below,
            // unchanged.
            if (pr.abbreviationsBarColor != 0)
                getRootView().findViewById(R.id.abbreviationsBar).setBackgroundColor(pr.abbreviationsBarColor);
            CalendarHelper.setDayLabels(getRootView(), pr.abbreviationsLabelsColor, pr.today.getFirstDayOfWeek());
            if (pr.pagesColor != 0)
                getRootView().findViewById(R.id.calendarViewPager).setBackgroundColor(pr.pagesColor);
        }

        // Initial state: e shows the themed previous drawable and d is cleared until
        // updateNavigationArrows runs.
        e.setImageResource(UiUtils.getThemeDrawable(getContext(), R.attr.menu_previous));
        d.setImageResource(0);

        // Registers this view itself as the library's listener for both page directions.
        setOnForwardPageChangeListener(this);
        setOnPreviousPageChangeListener(this);
    }

    @Override
    public void setMinimumDate(Calendar minimumDate) {
        // Stored before the library sees it, so updateNavigationArrows compares against the same
        // bound.
        this.minimumDate = minimumDate;
        super.setMinimumDate(minimumDate);
    }

    @Override
    public void setMaximumDate(Calendar maximumDate) {
        this.maximumDate = maximumDate;
        super.setMaximumDate(maximumDate);
    }


    /**
     * Compares the current page date with minimumDate to set e. It then advances that date by one
     * month and compares it with maximumDate to set d. Example: a page date of 1 Feb with a
     * maximum of 15 Feb becomes 1 Mar, which is after the maximum, so d is cleared.
     */
    public void updateNavigationArrows() {
        Calendar current = getCurrentPageDate();
        if (current.before(minimumDate)) {
            e.setImageResource(0);
        } else {
            e.setImageResource(UiUtils.getThemeDrawable(getContext(), R.attr.menu_previous));
        }
        current.add(Calendar.MONTH,1);
        if (current.after(maximumDate)) {
            d.setImageResource(0);
        } else {
            d.setImageResource(UiUtils.getThemeDrawable(getContext(), R.attr.menu_next));
        }
    }
}
