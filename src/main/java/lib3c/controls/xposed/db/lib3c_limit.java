/*
 * Holds one app's usage limits in minutes: daily and monthly totals plus one value per weekday,
 * with an enabled flag and the id of the period it belongs to. Weekday values are read and written
 * by index through getLimit and setLimit, and getSummary walks those indexes to build readable
 * text. toString and the String constructor form a round trip through an underscore-separated
 * record, which lets a limit travel as a single intent extra.
 */
package lib3c.controls.xposed.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ui.CompatUtils;
import app.ui.FormatUtils;
import app.ui.StringUtils;

import ccc71.um.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/*
 * lib3c_limit: class defining a limit for specific apps
 */
@SuppressWarnings({"WeakerAccess", "BusyWait", "unused"})
public class lib3c_limit {
    public String packageName; /* package name */
    public int dayLimit; /* Daily total limit in min, 0=none */
    public int monthLimit; /* Monthly total limit in min, 0=none */
    public int mondayLimit; /* Mondays limit in min, 0=none */
    public int tuesdayLimit; /* Tuesdays limit in min, 0=none */
    public int wednesdayLimit; /* Wednesdays limit in min, 0=none */
    public int thursdayLimit; /* Thursdays limit in min, 0=none */
    public int fridayLimit; /* Fridays limit in min, 0=none */
    public int saturdayLimit; /* Saturdays limit in min, 0=none */
    public int sundayLimit; /* Sundays limit in min, 0=none */
    public boolean enabled = true; /* enabled status */
    // -1 marks the default limits that apply outside any period; lib3c_limits_table queries with
    // this value for them.
    public int periodId = -1; /* which period this limit applies to */

    public lib3c_limit() {
    }

    /*
     * Get a limit for a specific day of the week (0 = Sunday, 1 = Monday ... 6 = Saturday)
     */
    public int getLimit(int day_of_week) {
        // Index 0, 7 and any other value outside 1..6 fall to the default branch and return the
        // Sunday limit.
        switch (day_of_week) {
            case 1:
                return mondayLimit;

            case 2:
                return tuesdayLimit;

            case 3:
                return wednesdayLimit;

            case 4:
                return thursdayLimit;

            case 5:
                return fridayLimit;

            case 6:
                return saturdayLimit;

            default:
                return sundayLimit;
        }
    }

    /*
     *  Builds the limit summary.
     *
     *  @param context Application context
     *  @return Summary
     */
    public String getSummary(Context context) {
        String summary = "";
        // Pattern EEEE gives the full weekday name in the default locale.
        SimpleDateFormat day_of_week_format = new SimpleDateFormat("EEEE");
        // Only the first part of the summary starts with a capital and every later name is
        // lower-cased. For example, with only a Monday and a Friday limit the text reads "Monday
        // ..., friday ...", each name followed by its formatted duration.
        boolean capitalize_name = true;

        if (dayLimit > 0) {
            summary = StringUtils.startBuilder(summary).append(context.getString(ccc71.um.R.string.interval_daily))
                    .append(" ").append(FormatUtils.formatMinutes(dayLimit * 60 * 1000)).toString();
            capitalize_name = false;
        }

        if (monthLimit > 0) {
            if (summary.length() != 0)
                summary = StringUtils.concat(summary, ", ");

            summary = StringUtils.startBuilder(capitalize_name ?
                            StringUtils.startBuilder(summary).append(context.getString(ccc71.um.R.string.interval_monthly)).toString() :
                            StringUtils.startBuilder(summary).append(context.getString(ccc71.um.R.string.interval_monthly).toLowerCase()).toString(), " ")
                    .append(FormatUtils.formatMinutes(monthLimit * 60 * 1000)).toString();
            capitalize_name = false;
        }

        // The loop runs from Sunday (0) to Saturday (6) and skips days whose limit is 0.
        for (int i = 0; i < 7; i++) {
            int limit = getLimit(i);
            if (limit == 0)
                continue;
            if (summary.length() != 0)
                summary = StringUtils.concat(summary, ", ");
            Calendar day = Calendar.getInstance();
            // Calendar.SUNDAY is 1, so i + 1 maps index 0 to Sunday, matching getLimit.
            day.set(Calendar.DAY_OF_WEEK, i + 1);
            String name = day_of_week_format.format(day.getTime());

            summary = StringUtils.startBuilder(capitalize_name ?
                            StringUtils.startBuilder(summary).append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString() :
                            StringUtils.startBuilder(summary).append(name.toLowerCase()).toString(), " ")
                    .append(FormatUtils.formatMinutes(limit * 60 * 1000)).toString();
            capitalize_name = false;
        }
        // When nothing was added, the localized no-limit text is returned instead of an empty
        // string.
        if (summary.length() == 0)
            summary = context.getString(ccc71.um.R.string.no_limit);

        return summary;
    }

    // True when any of the nine limit fields is non-zero, whatever enabled or periodId hold.
    public boolean hasLimit() {
        return (dayLimit != 0 || monthLimit != 0 ||
                mondayLimit != 0 || tuesdayLimit != 0 || fridayLimit != 0 ||
                wednesdayLimit != 0 || saturdayLimit != 0 || thursdayLimit != 0 ||
                sundayLimit != 0);
    }

    // Uses the same index mapping as getLimit: values outside 1..6 write the Sunday limit.
    public void setLimit(int day_of_week, int limit) {
        switch (day_of_week) {
            case 1:
                mondayLimit = limit;
                break;

            case 2:
                tuesdayLimit = limit;
                break;

            case 3:
                wednesdayLimit = limit;
                break;

            case 4:
                thursdayLimit = limit;
                break;

            case 5:
                fridayLimit = limit;
                break;

            case 6:
                saturdayLimit = limit;
                break;

            default:
                sundayLimit = limit;
                break;
        }
    }

    /*
     * String presentation of a limit (separator is _)
     */
    @Override
    @NonNull
    public String toString() {
        // Writes 12 fields in fixed order: name, enabled as 1 or 0, day, month, Monday to Sunday,
        // then period. A null name becomes an empty first field, so a default limit of 60 daily
        // minutes gives _1_60_0_0_0_0_0_0_0_0_-1.
        StringBuilder s = new StringBuilder();

        s.append(packageName==null?"":packageName);
        s.append("_");
        s.append(enabled?1:0);
        s.append("_");
        s.append(dayLimit);
        s.append("_");
        s.append(monthLimit);
        s.append("_");
        s.append(mondayLimit);
        s.append("_");
        s.append(tuesdayLimit);
        s.append("_");
        s.append(wednesdayLimit);
        s.append("_");
        s.append(thursdayLimit);
        s.append("_");
        s.append(fridayLimit);
        s.append("_");
        s.append(saturdayLimit);
        s.append("_");
        s.append(sundayLimit);
        s.append("_");
        s.append(periodId);

        return s.toString();
    }

    /*
     * Limit from string
     */
    public lib3c_limit(String l) {
        // A null string leaves the defaults: enabled true, all limits 0, periodId -1.
        if (l == null)
            return;

        String[] parts = l.split("_");
        // A package name may hold '_': the last 11 fields are numbers, so the rest is the name.
        if (parts.length > 12) {
            // Example: my_app followed by the 11 values splits into 13 parts; the last 12 are kept
            // and slot 0 is replaced by the first 2 parts joined back into my_app.
            String[] fields = Arrays.copyOfRange(parts, parts.length - 12, parts.length);
            fields[0] = TextUtils.join("_", Arrays.copyOf(parts, parts.length - 11));
            parts = fields;
        }
        // Records with fewer than 11 parts leave every field at its default; an 11-part record has
        // no period field and keeps -1. Unparsable numbers take the fallback passed in (0, or -1
        // for the period).
        if (parts.length > 10) {
            packageName = parts[0];
            // An empty first field, which toString writes for a null name, maps back to null.
            if (packageName.length() == 0)
                packageName = null;
            enabled = parts[1].equals("1");
            dayLimit = CompatUtils.parseIntOrDefault(parts[2], 0);
            monthLimit = CompatUtils.parseIntOrDefault(parts[3], 0);
            mondayLimit = CompatUtils.parseIntOrDefault(parts[4], 0);
            tuesdayLimit = CompatUtils.parseIntOrDefault(parts[5], 0);
            wednesdayLimit = CompatUtils.parseIntOrDefault(parts[6], 0);
            thursdayLimit = CompatUtils.parseIntOrDefault(parts[7], 0);
            fridayLimit = CompatUtils.parseIntOrDefault(parts[8], 0);
            saturdayLimit = CompatUtils.parseIntOrDefault(parts[9], 0);
            sundayLimit = CompatUtils.parseIntOrDefault(parts[10], 0);
            if (parts.length > 11)
                periodId = CompatUtils.parseIntOrDefault(parts[11], -1);
        }
    }
}
