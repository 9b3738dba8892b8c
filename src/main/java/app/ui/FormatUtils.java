/*
 * Static helpers that turn sizes, durations, dates, voltages, frequencies and percentages into
 * short display strings, and parse numbers and booleans without throwing. The numeric formatters
 * pick a unit by thresholds, scale the value, then use String.format, whose default locale decides
 * the decimal separator. The duration formatters build their text right to left with
 * StringBuilder.insert and read the mutable dayUnit, hourUnit and minuteUnit fields, so replacing
 * those changes their output. collator is shared: FavoritesDatabase orders its favorites map with
 * it.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    public static final DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US);
    /**
     * dateFormat and collator take the default locale once, when the class is initialized; being
     * non-final, they can be reassigned later.
     */
    public static DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.DEFAULT, Locale.getDefault());
    public static final DateFormat shortTimeFormat = new SimpleDateFormat("H:mm", Locale.US);
    public static final DateFormat timeFormat12 = new SimpleDateFormat("h:mm aa", Locale.US);
    public static Collator collator = Collator.getInstance(Locale.getDefault());
    public static String dayUnit = "d";
    public static String hourUnit = "h";
    public static String minuteUnit = "m";
    /**
     * Calendar day constants in Monday-first order.
     */
    public static final int[] calendarDays = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    @SuppressLint("DefaultLocale")
    public static String formatSize(long size) {
        return formatSizeWithPrecision(size, 0, 2);
    }

    @SuppressLint("DefaultLocale")
    public static String formatSizeWithPrecision(long size, int precision_unit, int precision_decilams) {
        // Thresholds are strict, so exactly 1048576 bytes stays in KB as "1024.00KB". For example,
        // 1536000 bytes exceeds 1048576 and picks unit 2; 1536000 / 1048576 = 1.4648 gives
        // "1.46MB" with two decimals.
        if (precision_unit == 0) {
            if (size > 1099511627776L) {
                precision_unit = 4;
            } else if (size > 1073741824) {
                precision_unit = 3;
            } else if (size > 1048576) {
                precision_unit = 2;
            } else {
                precision_unit = 1;
            }
        }
        // Units 2, 3 and 4 map to MB, GB and TB; 1 and any other value fall through to KB.
        if (precision_unit != 2) {
            if (precision_unit != 3) {
                if (precision_unit != 4) {
                    // precision_decilams goes straight into the pattern, so 0 yields "%.0f" and a
                    // whole number.
                    return String.format("%." + precision_decilams + "f", Float.valueOf(((float) size) / 1024.0f)) + "KB";
                }
                return String.format("%." + precision_decilams + "f", Float.valueOf(((float) size) / 1.0995116E12f)) + "TB";
            }
            return String.format("%." + precision_decilams + "f", Float.valueOf(((float) size) / 1.0737418E9f)) + "GB";
        }
        return String.format("%." + precision_decilams + "f", Float.valueOf(((float) size) / 1048576.0f)) + "MB";
    }

    @SuppressLint("DefaultLocale")
    public static String formatSizeCoarse(long size) {
        if (size > 1073741824) {
            return String.format("%.2f", Float.valueOf(((float) size) / 1.0737418E9f)) + "TB";
        } else if (size > 1048576) {
            return String.format("%.2f", Float.valueOf(((float) size) / 1048576.0f)) + "GB";
        } else {
            return String.format("%.2f", Float.valueOf(((float) size) / 1024.0f)) + "MB";
        }
    }

    public static String formatDateTime(Context context, Date date) {
        StringBuilder buffer = new StringBuilder();
        try {
            // If formatting throws ArrayIndexOutOfBoundsException, the current date is shown
            // instead of failing.
            buffer.append(dateFormat.format(date));
        } catch (ArrayIndexOutOfBoundsException e) {
            buffer.append(dateFormat.format(new Date()));
        }
        buffer.append(" ");
        try {
            // A null context skips the system 24-hour check and uses H:mm. Otherwise the device
            // setting chooses H:mm or US-style h:mm with AM/PM.
            if (context == null || android.text.format.DateFormat.is24HourFormat(context)) {
                buffer.append(shortTimeFormat.format(date));
            } else {
                buffer.append(timeFormat12.format(date));
            }
        } catch (ArrayIndexOutOfBoundsException e2) {
            // Only the time part falls back to now here, so the date part may still show the
            // original date.
            date = new Date();
            if (context == null || android.text.format.DateFormat.is24HourFormat(context)) {
                buffer.append(shortTimeFormat.format(date));
            } else {
                buffer.append(timeFormat12.format(date));
            }
        }
        return buffer.toString();
    }

    public static String formatDuration(long duration_s) {
        // Zero and Long.MAX_VALUE both print "n/a".
        if (duration_s == 0 || duration_s == Long.MAX_VALUE) {
            return "n/a";
        }
        boolean negative = false;
        StringBuilder duration = new StringBuilder();
        if (duration_s < 0) {
            negative = true;
            duration_s = -duration_s;
        }
        // From one minute up, seconds are dropped. For example, 3725 s is 62 whole minutes,
        // leaving 2 after the hour, so "2m". With one hour present the minutes are padded to "02m"
        // and "1h" goes in front, giving "1h02m".
        if (duration_s >= 60) {
            // This variable first holds whole minutes and only holds hours after the division
            // below.
            long hours = duration_s / 60;
            long minutes = hours % 60;
            duration.append(minutes);
            duration.append(minuteUnit);
            hours /= 60;
            if (hours != 0) {
                if (minutes < 10) {
                    duration.insert(0, "0");
                }
                duration.insert(0, hourUnit);
                duration.insert(0, hours % 24);
                long d = hours / 24;
                // For example, 90000 s is 1500 minutes: "00m", then 25 hours mod 24 gives "1h00m".
                // Day 1 is then prefixed to make "1d1h00m", and everything after the first
                // hourUnit is cut, leaving "1d1h".
                if (d != 0) {
                    duration.insert(0, dayUnit);
                    duration.insert(0, d);
                    // with days shown, drop the minutes
                    duration.delete(duration.indexOf(hourUnit) + 1, duration.length());
                }
            }
        } else {
            // Under a minute the suffix is a literal 's' rather than a unit field, for example
            // "45s".
            duration.append(duration_s);
            duration.append('s');
        }
        if (negative) {
            duration.insert(0, "-");
        }
        return duration.toString();
    }

    public static String formatMinutes(long duration_ms) {
        StringBuilder stringBuilder = new StringBuilder();
        // Counts whole minutes only, so under one minute the result is empty. For example, 7200000
        // ms is 120 minutes: "0m" with trim set, then "2h0m", and the trailing "0m" is cut to give
        // "2h". 90 minutes stays "1h30m".
        long duration_m = duration_ms / 60000;
        boolean trim = false;
        if (duration_m != 0) {
            long minutes = duration_m % 60;
            stringBuilder.insert(0, minuteUnit);
            stringBuilder.insert(0, minutes);
            trim = minutes == 0;
            duration_m /= 60;
            if (duration_m != 0) {
                stringBuilder.insert(0, hourUnit);
                stringBuilder.insert(0, duration_m % 24);
                duration_m /= 24;
                if (duration_m != 0) {
                    stringBuilder.insert(0, dayUnit);
                    stringBuilder.insert(0, duration_m % 28);
                }
            }
        }
        String string = stringBuilder.toString();
        if (!trim || string.length() <= minuteUnit.length() + 1) {
            return string;
        }
        return string.substring(0, string.length() - (minuteUnit.length() + 1));
    }

    public static String formatMillis(long duration_ms) {
        StringBuilder duration = new StringBuilder();
        long duration_s = duration_ms / 1000;
        long s = duration_s % 60;
        // The s == duration_s test holds only for totals under a minute, which print plainly, for
        // example "5s". When minutes follow and s is under 10, the seconds go through
        // StringUtils.appendLong with a "0" prefix.
        if (s >= 10 || s == duration_s) {
            duration.append(s);
            duration.append("s");
        } else {
            StringUtils.appendLong(duration, "0", s, "s");
        }
        long duration_m = duration_s / 60;
        if (duration_m != 0) {
            long minutes = duration_m % 60;
            duration.insert(0, minuteUnit);
            duration.insert(0, minutes);
            long hours = duration_m / 60;
            if (hours != 0) {
                duration.insert(0, hourUnit);
                duration.insert(0, hours % 24);
                long days = hours / 24;
                if (days != 0) {
                    duration.insert(0, dayUnit);
                    duration.insert(0, days % 28);
                }
            }
        }
        // Milliseconds are appended right after the seconds suffix with no separator. For example,
        // 5007 ms gives "5s" and then "007", so "5s007".
        int ms = (int) (duration_ms % 1000);
        if (ms == 0) {
            duration.append("000");
        } else if (ms < 10) {
            duration.append("00");
            duration.append(ms);
        } else if (ms < 100) {
            duration.append("0");
            duration.append(ms);
        } else {
            duration.append(ms);
        }
        return duration.toString();
    }

    @SuppressLint("DefaultLocale")
    public static String formatMillivolts(int value_mV) {
        // Zero prints "n/a".
        if (value_mV == 0) {
            return "n/a";
        }
        if (value_mV < 10000) {
            value_mV *= 1000;
        }
        if (value_mV < 1000) {
            return value_mV + "mV";
        }
        int value_mV2 = value_mV / 10;
        if (value_mV2 % 100 == 0) {
            return (value_mV2 / 100) + "mV";
        } else if (value_mV2 % 10 == 0) {
            return String.format("%.1f", Float.valueOf(((float) value_mV2) / 100.0f)) + "mV";
        } else {
            return String.format("%.2f", Float.valueOf(((float) value_mV2) / 100.0f)) + "mV";
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatFrequency(int value_MHz) {
        if (value_MHz == 0) {
            return "n/a";
        }
        // Values above 1000 are divided by 1000 first. For example, 1500000 becomes 1500, then 150
        // after dividing by 10; 150 is a multiple of 10 but not 100, so one decimal gives
        // "1.5GHz". 2000000 gives 200 and prints "2GHz".
        if (value_MHz > 1000) {
            value_MHz /= 1000;
        }
        if (value_MHz < 1000) {
            return value_MHz + "MHz";
        }
        int value_MHz2 = value_MHz / 10;
        if (value_MHz2 % 100 == 0) {
            return (value_MHz2 / 100) + "GHz";
        } else if (value_MHz2 % 10 == 0) {
            return String.format("%.1f", Float.valueOf(((float) value_MHz2) / 100.0f)) + "GHz";
        } else {
            return String.format("%.2f", Float.valueOf(((float) value_MHz2) / 100.0f)) + "GHz";
        }
    }

    public static String formatPercent(long percent_10) {
        // The value is divided by 100, and a "0" pads a one-decimal result. For example, 505 gives
        // "5.05%", 510 gives 5.1 padded to "5.10%", and 500 gives "5.00%".
        if (percent_10 % 10 == 0) {
            return (((float) percent_10) / 100.0f) + "0%";
        }
        return (((float) percent_10) / 100.0f) + "%";
    }

    public static Boolean parseBooleanSafe(String value) {
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case, and false for
            // null or any other text.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            Log.w("app.lib", "Failed to parse boolean: " + value, e);
            return null;
        }
    }

    public static Integer parseIntSafe(String value) {
        try {
            // Null, non-numeric or out-of-range text gives null instead of an exception.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static Integer[] parseIntegers(String value) {
        // Each token from CompatUtils.split on '+' fills the slot at the same index; an empty or
        // unparsable token leaves null there.
        String[] tokens = CompatUtils.split(value, '+');
        Integer[] ints = new Integer[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].length() != 0) {
                ints[i] = parseIntSafe(tokens[i]);
            }
        }
        if (ints.length == 1 && tokens[0] == null) {
            return null;
        }
        return ints;
    }
}
