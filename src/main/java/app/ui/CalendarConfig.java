/*
 * Mutable settings holder for a calendar view, all in public fields: the context, two page
 * listeners, lists of events and of selected, disabled and range days, sizes, selection limits,
 * colors, icons and a date formatter. today is captured from CalendarHelper.newCalendar when the
 * object is built, and the list fields start as empty lists. The two color getters resolve
 * resource ids against the stored context.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarConfig {
    public Context context;
    public CalendarPageListener monthView;
    public CalendarPageListener yearView;
    public Calendar today = CalendarHelper.newCalendar();
    public List<CalendarHolder> events = new ArrayList<>();
    public List<Calendar> selectedDates = new ArrayList<>();
    public List<Calendar> disabledDates = new ArrayList<>();
    public List<CalendarDay> rangeList = new ArrayList<>();
    public int cellPadding;
    public int startYear;
    public int monthSize;
    public int weekDayTextSize;
    public int dayNameSize;
    public int maxSelection;
    public int minSelection;
    public int firstDayOfWeek;
    public int headerHeight;
    public int rowHeight;
    public int numRows;
    public int primaryColorRes;
    public int secondaryColorRes;
    public int dayColorRes;
    public int selectedColorRes;
    public int todayColorRes;
    public int disabledColorRes;
    public boolean showWeekNumbers;
    public boolean enableTodayHighlight;
    public Calendar minDate;
    public Calendar maxDate;
    public Drawable nextIcon;
    public Drawable prevIcon;
    public ResultCallback2 dateFormatter;
    public int todayLabelColor, abbreviationsBarColor, abbreviationsLabelsColor, pagesColor, highlightColor, headerVisibility, abbreviationsVisibility;
    public Drawable customDrawable;


    public CalendarConfig(Context context) {
        this.context = context;
    }

    /**
     * A positive value is treated as a color resource id and resolved; zero or a negative value,
     * such as an opaque ARGB color like 0xFF000000, is returned as is.
     */
    public int getPrimaryColor() {
        return primaryColorRes > 0 ? ContextCompat.getColor(context, primaryColorRes) : primaryColorRes;
    }

    public int getSecondaryColor() {
        return secondaryColorRes > 0 ? ContextCompat.getColor(context, secondaryColorRes) : secondaryColorRes;
    }
}
