/*
 * Static helpers for a month calendar view: building midnight-aligned Calendar values, listing the
 * days between two dates, filling in header, month and weekday labels, and styling each day cell
 * as selected, disabled or normal. Day matching relies on Calendar.equals, so days and selections
 * are expected to have had their time cleared by clearTime, which newCalendar applies to the
 * current moment. Colors held in CalendarConfig use 0 to mean unset, in which case a resource
 * color is used instead. The class also checks a billing bundle and maps it to a shared AppState
 * result or a fresh BillingResult carrying a failure code.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import ccc71.um.R;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zza;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class CalendarHelper {
   /**
    * Returns the current moment with its time set to midnight, the form that the day comparisons
    * in this class expect.
    */
   public static Calendar newCalendar() {
      Calendar calendar = Calendar.getInstance();
      clearTime(calendar);
      return calendar;
   }

   public static ArrayList<Calendar> getDaysBetween(Date date1, Date date2) {
      ArrayList dates = new ArrayList();
      Calendar calendar1 = Calendar.getInstance();
      calendar1.setTime(date1);
      Calendar calendar2 = Calendar.getInstance();
      calendar2.setTime(date2);
      // Adding each calendar's zone and DST offsets compares local wall-clock times, so a
      // daylight-saving change between the dates does not shorten the count. toDays truncates, so
      // a span of 2 days 23 hours counts as 2.
      long days = TimeUnit.MILLISECONDS.toDays(calendar2.getTimeInMillis() + calendar2.get(Calendar.ZONE_OFFSET) + calendar2.get(Calendar.DST_OFFSET)
            - (calendar1.getTimeInMillis() + calendar1.get(Calendar.ZONE_OFFSET) + calendar1.get(Calendar.DST_OFFSET)));

      // Only days strictly between the two dates are returned: from March 1 to March 4 the count
      // is 3, giving March 2 and March 3. Adjacent dates, or date2 earlier than date1, give an
      // empty list.
      for(int i = 1; (long)i < days; ++i) {
         Calendar newCalendar = (Calendar)calendar1.clone();
         dates.add(newCalendar);
         // The clone keeps date1's time of day, so each entry is i days after date1.
         newCalendar.add(Calendar.DATE, i);
      }

      return dates;
   }

   public static ArrayList<Calendar> getDaysBetweenSorted(Calendar date1, Calendar date2) {
      // Swaps the arguments when date2 is earlier, since getDaysBetween returns nothing for a
      // negative span.
      return date2.before(date1) ? getDaysBetween(date2.getTime(), date1.getTime()) : getDaysBetween(date1.getTime(), date2.getTime());
   }

   public static String getMonthYearLabel(Context context, Calendar calendar) {
      String[] months = context.getResources().getStringArray(R.array.material_calendar_months_array);
      // Calendar.MONTH counts from 0, which matches the array order.
      return String.format("%s  %s", months[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR));
   }

   /**
    * A null view is ignored. Passing null as the typeface keeps the default family and applies
    * only textStyle, such as Typeface.BOLD.
    */
   public static void styleText(TextView view, int textColor, int textStyle, @DrawableRes int dayStyle) {
      if (view != null) {
         view.setTypeface(null, textStyle);
         view.setTextColor(textColor);
         view.setBackgroundResource(dayStyle);
      }
   }

   /**
    * headerHeight is passed straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE
    * or View.GONE.
    */
   public static void setHeaderVisible(View view, int headerHeight) {
      ((ConstraintLayout)view.findViewById(R.id.calendarHeader)).setVisibility(headerHeight);
   }

   public static void setAbbreviationsVisible(View view, int visible) {
      ((LinearLayout)view.findViewById(R.id.abbreviationsBar)).setVisibility(visible);
   }

   /**
    * A color of 0 leaves the header background as it is, so fully transparent black cannot be set
    * this way.
    */
   public static void setHeaderColor(View view, @ColorInt int headerColor) {
      if (headerColor != 0) {
         ((ConstraintLayout)view.findViewById(R.id.calendarHeader)).setBackgroundColor(headerColor);
      }
   }

   /**
    * Same rule as setHeaderColor: a color of 0 leaves the label's current text color unchanged.
    */
   public static void setCurrentDateColor(View view, @ColorInt int currentDateColor) {
      if (currentDateColor != 0) {
         ((TextView)view.findViewById(R.id.currentDateLabel)).setTextColor(currentDateColor);
      }
   }

   public static void setDayLabels(View view, @ColorInt  int color, int firstDayOfWeek) {
      // The labels are collected Monday to Sunday, and this is the order that the index arithmetic
      // below rotates over.
      ArrayList labels = new ArrayList();
      labels.add(view.findViewById(R.id.mondayLabel));
      labels.add(view.findViewById(R.id.tuesdayLabel));
      labels.add(view.findViewById(R.id.wednesdayLabel));
      labels.add(view.findViewById(R.id.thursdayLabel));
      labels.add(view.findViewById(R.id.fridayLabel));
      labels.add(view.findViewById(R.id.saturdayLabel));
      labels.add(view.findViewById(R.id.sundayLabel));
      String[] abbreviations = view.getContext().getResources().getStringArray(R.array.material_calendar_day_abbreviations_array);

      for(int i = 0; i < 7; ++i) {
         TextView tv = (TextView)labels.get(i);
         // Rotates the abbreviations by firstDayOfWeek: with 1, label i takes abbreviations[i];
         // with 2, the Monday label takes abbreviations[1] and the Sunday label wraps to
         // abbreviations[0]. firstDayOfWeek must be at least 1, as 0 gives index -1 for i = 0.
         tv.setText(abbreviations[(i + firstDayOfWeek - 1) % 7]);
         if (color != 0) {
            tv.setTextColor(color);
         }
      }

   }

   public static void styleDay(Calendar day, Calendar selected, TextView dayText, CalendarConfig config) {
      // Calendar.equals compares the time and the calendar's settings, so selected and day must
      // both be cleared to midnight in the same time zone to match.
      if (selected.equals(day)) {
         int todayColor = config.todayLabelColor;
         if (todayColor == 0) {
            todayColor = ContextCompat.getColor(config.context, R.color.defaultColor);
         }

         styleText(dayText, todayColor, Typeface.BOLD, R.drawable.background_transparent);
      } else {
         hasEvent(day, config);
         // A day in disabledDates is drawn in the color held in config.headerHeight, falling back
         // to nextMonthDayColor when that is 0; other days use config.weekDayTextSize, falling
         // back to currentMonthDayColor.
         if (config.disabledDates.contains(day)) {
            int disableDayColor = config.headerHeight;
            if (disableDayColor == 0) {
               disableDayColor = ContextCompat.getColor(config.context, R.color.nextMonthDayColor);
            }

            styleText(dayText, disableDayColor, Typeface.NORMAL, R.drawable.background_transparent);
         } else {
            int normalDayColor = config.weekDayTextSize;
            if (normalDayColor == 0) {
               normalDayColor = ContextCompat.getColor(config.context, R.color.currentMonthDayColor);
            }

            styleText(dayText, normalDayColor, Typeface.NORMAL, R.drawable.background_transparent);
         }
      }
   }

   /**
    * Clears HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the calendar ends up at midnight. A
    * null calendar is ignored.
    */
   public static void clearTime(Calendar calendar) {
      if (calendar != null) {
         calendar.set(Calendar.HOUR_OF_DAY, 0);
         calendar.set(Calendar.MINUTE, 0);
         calendar.set(Calendar.SECOND, 0);
         calendar.set(Calendar.MILLISECOND, 0);
      }
   }

   public static void styleSelectedDay(TextView dayText, CalendarConfig config) {
      int unselectedTextColor = config.maxSelection;
      if (unselectedTextColor == 0) {
         unselectedTextColor = ContextCompat.getColor(config.context, android.R.color.white);
      }

      // The selector drawable is set first so that getBackground returns it; the MULTIPLY filter
      // then tints that background with dayColorRes, or defaultColor when it is 0. Text color
      // comes from maxSelection, defaulting to white.
      styleText(dayText, unselectedTextColor, Typeface.NORMAL, R.drawable.background_color_circle_selector);
      int selectedDayColor = config.dayColorRes;
      if (selectedDayColor == 0) {
         selectedDayColor = ContextCompat.getColor(config.context, R.color.defaultColor);
      }

      dayText.getBackground().setColorFilter(selectedDayColor, PorterDuff.Mode.MULTIPLY);
   }

   public static boolean hasEvent(Calendar day, CalendarConfig config) {
      if (config.events != null) {
         // Walks config.events through the wrapper's source iterator; a null events list skips the
         // walk entirely.
         IterableWrapper wrapper = IterableWrapper.of(config.events);

         // The comparison result is not used, so this always reports no event.
         while(wrapper.source.hasNext()) {
            ((CalendarHolder)wrapper.source.next()).calendar.equals(day);
         }
      }

      return false;
   }

   public static BillingResult parsePurchases(Bundle bundle, String type, String host) {
      // A null bundle and each malformed bundle return the shared AppState.errorResult, while a
      // nonzero response code returns a new BillingResult carrying that code, so callers can tell
      // which failure occurred.
      if (bundle == null) {
         zza.zzk("BillingClient", String.format("%s got null owned items list", host));
         return AppState.errorResult;
      } else {
         int responseCode = zza.zza(bundle, "BillingClient");
         zza.zzh(bundle, "BillingClient");
         BillingResult result = new BillingResult();
         result.responseCode = responseCode;
         if (responseCode != 0) {
            zza.zzk("BillingClient", String.format("%s failed. Response code: %s", host, responseCode));
            return result;
         } else if (bundle.containsKey("INAPP_PURCHASE_ITEM_LIST")
               && bundle.containsKey("INAPP_PURCHASE_DATA_LIST")
               && bundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
            ArrayList<String> itemList = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (itemList == null) {
               zza.zzk("BillingClient", String.format("Bundle returned from %s contains null SKUs list.", host));
               return AppState.errorResult;
            } else if (dataList == null) {
               zza.zzk("BillingClient", String.format("Bundle returned from %s contains null purchases list.", host));
               return AppState.errorResult;
            } else if (signatureList == null) {
               zza.zzk("BillingClient", String.format("Bundle returned from %s contains null signatures list.", host));
               return AppState.errorResult;
            } else {
               // The lists are only checked for null; their contents are not read, and success
               // returns the shared AppState.okResult.
               return AppState.okResult;
            }
         } else {
            zza.zzk("BillingClient", String.format("Bundle returned from %s doesn't contain required fields.", host));
            return AppState.errorResult;
         }
      }
   }
}
