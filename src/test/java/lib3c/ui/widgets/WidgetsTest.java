/*
 * Exercises custom widgets in Robolectric: the month drop-down of the period editor, a calendar
 * bounded by minimum and maximum dates, the days popup and the temperature slider. Views get a
 * ContextThemeWrapper over the app's theme style, and those that need a window are set as a host
 * activity's content. The private helpers lay out a view at a fixed size, find the calendar grid
 * for the shown month, click a grid position with a view its adapter builds, and send raw touch
 * events.
 */
package lib3c.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import app.ui.CalendarDayAdapter;
import app.ui.CalendarHelper;
import app.ui.TestStatics;
import app.ui.UiUtils;
import ccc71.um.R;
import lib3c.app.usage_manager.activities.edit_period;
import lib3c.controls.xposed.db.lib3c_periods_table;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Context themed;

    @Before
    public void setUp() {
        TestStatics.reset();
        // The same themed context serves the slider and the month labels the calendar checks are
        // compared with.
        themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), UiUtils.getThemeStyle());
    }

    @Test
    public void theMonthPickedFromTheDropDownIsReportedAndSaved() {
        edit_period editor = Robolectric.buildActivity(edit_period.class, new Intent()).setup().get();
        lib3c_drop_down month = editor.dd_begin_month;
        month.performClick();
        // The popup's list is the first child of its content view.
        ListView popup = (ListView) ((ViewGroup) month.popup.getContentView()).getChildAt(0);
        TextView selected = (TextView) ((ViewGroup) popup.getAdapter().getView(0, null, popup)).getChildAt(0);
        // Row 0 is drawn bold, marking it as the selection before the pick.
        assertEquals(Typeface.BOLD, selected.getTypeface().getStyle());
        View march = popup.getAdapter().getView(2, null, popup);
        assertEquals("March", ((TextView) ((ViewGroup) march).getChildAt(0)).getText().toString());

        // Picking index 2 must close the popup, which leaves month.popup null, and the drop-down
        // then reports index 2 with the label March.
        popup.performItemClick(march, 2, 2);
        assertNull(month.popup);
        assertEquals(2, month.getSelected());
        assertEquals("March", month.getText().toString());
        // OK saves the period; the first stored period must start in month 2, since java.util.Date
        // counts months from 0 for January.
        editor.findViewById(R.id.button_ok).performClick();
        lib3c_periods_table periods = new lib3c_periods_table(editor);
        assertEquals(2, new Date(periods.getPeriods().get(0).start).getMonth());
        periods.close();
    }

    @Test
    public void theCalendarShowsTodaysMonthTogglesDaysWithinItsBoundsAndPages() {
        Calendar today = CalendarHelper.newCalendar();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        lib3c_calendar calendar = new lib3c_calendar(new ContextThemeWrapper(host, UiUtils.getThemeStyle()), null);
        Calendar min = (Calendar) today.clone();
        // The minimum is the 10th of this month and the maximum the 10th of next month.
        min.set(Calendar.DAY_OF_MONTH, 10);
        Calendar max = (Calendar) min.clone();
        max.add(Calendar.MONTH, 1);
        calendar.setMinimumDate(min);
        calendar.setMaximumDate(max);
        // the caller's choice of calendar type: days can be picked
        calendar.getCalendarProperties().startYear = 1;
        // the pager fills its pages once it is in a window
        host.setContentView(calendar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CalendarHelper.getMonthYearLabel(themed, today), calendar.currentDateLabel.getText().toString());

        GridView grid = page(calendar);
        int first = 0;
        while (((Date) grid.getItemAtPosition(first)).getDate() != 1) first++;
        Calendar first1 = (Calendar) today.clone();
        first1.set(Calendar.DAY_OF_MONTH, 1);
        // the page starts on the first day of the week that holds the 1st
        assertEquals((first1.get(Calendar.DAY_OF_WEEK) - first1.getFirstDayOfWeek() + 7) % 7, first);
        // The 1st lies before the minimum, so clicking it adds nothing; first + 9 is the 10th, the
        // first allowed day, and adds one entry to rangeList.
        click(grid, first);
        assertTrue(calendar.getCalendarProperties().rangeList.isEmpty());
        click(grid, first + 9);
        assertEquals(1, calendar.getCalendarProperties().rangeList.size());
        grid = page(calendar);
        // A fresh view of the 10th must take the maxSelection colour while selected, and a second
        // click removes it again.
        TextView tenth = (TextView) grid.getAdapter().getView(first + 9, null, grid);
        assertEquals(calendar.getCalendarProperties().maxSelection, tenth.getCurrentTextColor());
        click(grid, first + 9);
        assertTrue(calendar.getCalendarProperties().rangeList.isEmpty());

        calendar.d.performClick();
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        // After the click on d the label must read next month's month-year label.
        assertEquals(CalendarHelper.getMonthYearLabel(themed, next), calendar.currentDateLabel.getText().toString());
        // the month after is past the maximum
        assertNull(calendar.d.getDrawable());
        assertNotNull(calendar.e.getDrawable());
    }

    @Test
    public void theDaysCheckedInTheDaysPopupAreKeptOnOk() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        lib3c_drop_days days = new lib3c_drop_days(new ContextThemeWrapper(host, UiUtils.getThemeStyle()));
        host.setContentView(days);
        days.performClick();
        ViewGroup content = (ViewGroup) days.popup.getContentView();
        // The popup content holds the day list first and a row of buttons second; row 1 is
        // checked, then the first button of that row confirms.
        ListView list = (ListView) content.getChildAt(0);
        list.getAdapter().getView(1, null, list).performClick();
        ((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
        // With only row 1 checked selectedDays must be 2 and the text that day's name; reopening
        // shows row 1 still checked.
        assertEquals(2, days.selectedDays);
        assertEquals(days.dayNames[1], days.getText().toString());
        days.performClick();
        assertTrue(days.adapter.checked[1]);
    }

    @Test
    public void aDragOnTheTemperatureSliderGivesTheValueOfItsStep() {
        lib3c_temperature slider = new lib3c_temperature(themed);
        slider.setRange(20, 90);
        slider.setDisplayDivider(10);
        // Temperatures are held times the divider: 300 / 10 = 30 degrees, which is 30 - 20 = 10
        // steps past the range start.
        slider.setTemperature(300);
        assertEquals(10, slider.seekBar.getProgress());
        // A fixed layout gives the seek bar a real width, so touch x positions can map to
        // progress.
        layout(slider, 480, 100);

        int middle = slider.seekBar.getWidth() / 2;
        // Dragging from 0 to half the bar's width lands on step 35 of the 70-step range, so 20 +
        // 35 = 55 degrees, held as 550 and shown as 55°C.
        touch(slider.seekBar, MotionEvent.ACTION_DOWN, 0);
        touch(slider.seekBar, MotionEvent.ACTION_MOVE, middle);
        touch(slider.seekBar, MotionEvent.ACTION_UP, middle);
        assertEquals(550, slider.getTemperature(), 0);
        assertEquals("55°C", slider.valueText.getText().toString());
        assertEquals(35, slider.seekBar.getProgress());

        slider.plusButton.performClick();
        // One plus click raises the value by one degree, 10 in stored terms.
        assertEquals(560, slider.getTemperature(), 0);
    }

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The grid of the month shown. */
    private static GridView page(lib3c_calendar calendar) {
        // Each child is cast to GridView and matched on its CalendarDayAdapter month against the
        // month of the current page date; no match fails the test.
        int month = calendar.getCurrentPageDate().get(Calendar.MONTH);
        for (int i = 0; i < calendar.h.getChildCount(); i++) {
            GridView grid = (GridView) calendar.h.getChildAt(i);
            if (((CalendarDayAdapter) grid.getAdapter()).month == month) return grid;
        }
        throw new AssertionError("no page for month " + month);
    }

    private static void click(GridView grid, int position) {
        // The clicked view is a fresh one built by the adapter rather than a child of the grid, so
        // any position can be clicked whether or not it is laid out.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event uses y 10 and no meta state, and is recycled after dispatch because obtained
        // MotionEvents come from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
