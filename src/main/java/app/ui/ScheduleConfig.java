/*
 * Holds one scheduled task's settings and converts them to and from a single '_'-separated string.
 * The constructor reads fields by position, and toString writes them back in the same positions.
 * Older, shorter strings still load because each later group is read only when enough parts exist.
 * describe builds a comma-separated summary of the enabled actions from string resources.
 * nextRunDate computes the next monthly, weekly or daily run from the stored hour, minute, day of
 * month and week mask, and formatNextRun renders that date with a 12- or 24-hour pattern.
 */
package app.ui;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import ccc71.um.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lib3c.lib3c;

/**
 * This class encapsulates how a scheduled task will behave
 */
@SuppressWarnings("UnusedReturnValue")
public class ScheduleConfig {
    /**
     * Type of schedule
     */
    public enum ScheduleType {
        /**
         * Ordinals are the stored form: toString writes type.ordinal() and the constructor maps it
         * back through values(). Reordering these constants therefore changes how saved strings
         * load. Disabled is 0 and Boot is 4.
         */
        Disabled,
        Monthly,
        Weekly,
        Daily,
        Boot
    }

    // Looks up the scheduler shortcut before any field is set
    {
        UiUtils.getShortcutProvider().getShortcutForScheduler();
    }

    /**
     * Calendar days of week, starting on Monday
     */
    public final int[] weekDays = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * Enabled flag
     */
    public boolean enabledFlag = true;

    /**
     * Last run time
     */
    public long lastRunTime = -1;

    /**
     * What day of month for monthly schedules
     */
    public int dayOfMonth = 0;

    /**
     * Type of schedule
     */
    public ScheduleType type = ScheduleType.Disabled;

    /**
     * Time of day for schedule execution
     */
    public Date time = new Date();

    /**
     * Days of week mask
     */
    public int weekMask = 0;

    /**
     * Session flag
     */
    public boolean sessionFlag = false;

    /**
     * Backup name
     */
    public String backupName = null;

    /**
     * Enable backup
     */
    public boolean backupEnabled = false;

    /**
     * Update backup
     */
    public boolean backupUpdate = false;

    /**
     * Clear clipboard
     */
    public int clearClipboard = 0;

    /**
     * Clean memory
     */
    public boolean cleanMemory = false;

    /**
     * Clean caches
     */
    public boolean cleanCaches = false;

    /**
     * Clean all memory
     */
    public boolean cleanAll = false;

    /**
     * SMS backup option
     */
    public boolean smsBackup = false;

    /**
     * call log backup option
     */
    public boolean callLogBackup = false;

    /**
     * Contact backup option
     */
    public boolean contactBackup = false;

    /**
     * Calendar backup option
     */
    public boolean calendarBackup = false;

    /**
     * Wi-Fi option
     */
    public boolean wifiFlag = false;

    /**
     * Boost applications option
     */
    public int boostApps = 0;

    /**
     * Boost databases option
     */
    public int boostDbs = 0;

    /**
     * Clean system option
     */
    public boolean cleanSystem = false;

    /**
     * Trim partitions option
     */
    public int trimPartitions = 0;

    /**
     * Clear cache option
     */
    public int clearCache = 0;

    /**
     * Fix permissions option
     */
    public boolean fixPermissions = false;

    /**
     * Auto option
     */
    public boolean autoFlag = false;

    /**
     * Show progress
     */
    public boolean showProgress = false;

    /**
     * Profile to launch
     */
    public long profileTime = -1;

    /**
     * Launch profile name
     */
    public String profileName = null;

    /**
     * Weekend flag
     */
    public boolean weekendFlag = false;

    /**
     * Daily flag
     */
    public boolean dailyFlag = false;

    /**
     * Monthly flag
     */
    public boolean monthFlag = false;

    /**
     * App schedule specification, starting with A or S
     */
    public String scheduleSpec = null;

    /**
     * Notify flag
     */
    public boolean notifyFlag = true;

    /**
     * Wake time
     */
    public long wakeTime = 0;

    /**
     * Run after time
     */
    public long runAfter = 0;

    /**
     * Reboot option
     */
    public int rebootFlag;

    /**
     * Stores a new alarm configuration from a save string
     *
     * @param spec String representing a Schedule configuration
     */
    @SuppressWarnings({"StringConcatenationInsideStringBufferAppend", "UnusedAssignment", "IfCanBeSwitch"})
    public ScheduleConfig(String spec) {
        // A null spec leaves every field at its default. Otherwise fields are taken by position
        // from the parts, and any parse failure stops reading at that point. Fields read before
        // the failure stay set, and the rest keep their defaults.
        if (spec != null) {
            String[] parts = CompatUtils.split(spec, '_');
            try {
                // A string with fewer than 6 parts sets nothing. A string with 6 to 21 parts fills
                // fields up to its last part, then the next index throws into the outer catch, so
                // the remaining fields keep their defaults.
                if (parts.length >= 6) {
                    try {
                        // A non-numeric or out-of-range type is caught here alone, so type stays
                        // Disabled while the following parts are still read.
                        type = ScheduleType.values()[Integer.parseInt(parts[0])];
                    }
                    catch (Exception ignored) {
                    }
                    // Part 1 is the zero-based day of month that monthly schedules use in
                    // nextRunDate.
                    dayOfMonth = Integer.parseInt(parts[1]);
                    // The mask starts as the bit for dayOfMonth, so 3 gives 8. Strings with more
                    // than 30 parts replace it with the stored mask at part 30.
                    weekMask = 1 << dayOfMonth;
                    // Only hour and minute are taken. The date part of time stays the moment of
                    // construction, and nextRunDate reads only the hour and minute.
                    time.setHours(Integer.parseInt(parts[2]));
                    time.setMinutes(Integer.parseInt(parts[3]));
                    // A flag is true only when its part starts with '1'. An empty part makes
                    // charAt throw and ends parsing.
                    backupUpdate = parts[4].charAt(0) == '1';
                    sessionFlag = parts[5].charAt(0) == '1';

                    boostApps = Integer.parseInt(parts[6]);
                    cleanSystem = parts[7].charAt(0) == '1';
                    boostDbs = Integer.parseInt(parts[8]);
                    clearCache = Integer.parseInt(parts[9]);
                    callLogBackup = parts[10].charAt(0) == '1';
                    smsBackup = parts[11].charAt(0) == '1';
                    // parts[12] and parts[13] are not read
                    clearClipboard = Integer.parseInt(parts[14]);
                    backupEnabled = parts[15].charAt(0) == '1';
                    cleanMemory = parts[16].charAt(0) == '1';
                    lastRunTime = Long.parseLong(parts[17]);
                    enabledFlag = parts[18].charAt(0) == '1';
                    fixPermissions = parts[19].charAt(0) == '1';
                    autoFlag = parts[20].charAt(0) == '1';
                    trimPartitions = Integer.parseInt(parts[21]);
                    // Each nested check reads a group only when every part of it exists. For
                    // example, a 23- or 24-part string sets showProgress but leaves cleanCaches
                    // and cleanAll at false, because the check needs more than 24 parts.
                    if (parts.length > 22) {
                        showProgress = parts[22].charAt(0) == '1';
                        if (parts.length > 24) {
                            cleanCaches = parts[23].charAt(0) == '1';
                            cleanAll = parts[24].charAt(0) == '1';
                            // Profile time and name are read as a pair, so a 26-part string skips
                            // both.
                            if (parts.length > 26) {
                                profileTime = Long.parseLong(parts[25]);
                                profileName = parts[26];
                                // An empty name part becomes null, matching the empty part
                                // toString writes for a null name.
                                if (profileName != null && profileName.length() == 0)
                                    profileName = null;
                                if (parts.length > 27) {
                                    notifyFlag = parts[27].charAt(0) == '1';
                                    // The schedule spec at part 28 is read only when the reboot
                                    // option at part 29 is also present.
                                    if (parts.length > 29) {
                                        scheduleSpec = parts[28];
                                        if (scheduleSpec != null && scheduleSpec.length() == 0)
                                            scheduleSpec = null;
                                        else if (scheduleSpec != null && scheduleSpec.charAt(0) != 'A' && scheduleSpec.charAt(0) != 'S') {
                                            // A spec not starting with 'A' or 'S' is taken as the
                                            // base64 form that toString writes and is decoded back
                                            // to text. A spec starting with either letter is kept
                                            // as is.
                                            scheduleSpec = new String(FileFactory.decodeBase64(scheduleSpec, 0));
                                        }
                                        // The reboot option is an integer, and describe treats any
                                        // nonzero value as enabled.
                                        rebootFlag = Integer.parseInt(parts[29]);
                                        if (parts.length > 30) {
                                            // From here the stored mask replaces the one derived
                                            // from dayOfMonth above.
                                            weekMask = Integer.parseInt(parts[30]);
                                            if (parts.length > 31) {
                                                wakeTime = Long.parseLong(parts[31]);
                                                // The weekend, monthly and daily flags are read
                                                // together only when all three parts exist, which
                                                // needs more than 34 parts.
                                                if (parts.length > 34) {
                                                    weekendFlag = parts[32].charAt(0) == '1';
                                                    monthFlag = parts[33].charAt(0) == '1';
                                                    dailyFlag = parts[34].charAt(0) == '1';
                                                    if (parts.length > 35) {
                                                        runAfter = Long.parseLong(parts[35]);
                                                        if (parts.length > 36) {
                                                            backupName = parts[36];
                                                            if (backupName != null && backupName.length() == 0)
                                                                backupName = null;
                                                            // Contact and calendar backup are read as a pair.
                                                            // Wi-Fi at part 39 needs a 40-part string.
                                                            if (parts.length > 38) {
                                                                contactBackup = parts[37].charAt(0) == '1';
                                                                calendarBackup = parts[38].charAt(0) == '1';
                                                                if (parts.length > 39) {
                                                                    wifiFlag = parts[39].charAt(0) == '1';
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ignored) {
            }
        }
        else {
            type = ScheduleConfig.ScheduleType.Disabled;
        }
        // Seconds are zeroed on every path, including a null spec, where time is still the
        // construction moment.
        time.setSeconds(0);
    }

    /**
     * Build a human readable string of this alarm configuration
     *
     * @param context Context
     * @return string summary of what this profile does
     */
    @SuppressWarnings("StringConcatenationInsideStringBufferAppend")
    public String describe(Context context) {
        // Each enabled item appends its resource text plus ", ". Profile comes first, then the
        // schedule spec, backups and maintenance actions in the fixed order below.
        StringBuilder summary = new StringBuilder();
        // The profile entry depends only on profileTime; -1 means no profile.
        if (profileTime != -1) {
            summary.append(context.getString(R.string.text_profile_summary));
            summary.append(" ");
            summary.append(profileName);
            summary.append(", ");
        }
        if (scheduleSpec != null) {
            // An app spec is split on '+'. With exactly 5 parts the summary shows parts 1 and 2
            // joined by '/'; with any other count it shows only part 1.
            if (scheduleSpec.startsWith("A")) {
                String[] apps = CompatUtils.split(scheduleSpec, '+');
                if (apps.length == 5) {
                    summary.append(context.getString(R.string.text_schedule_start));
                    summary.append(" ");
                    summary.append(apps[1]);
                    summary.append("/");
                    summary.append(apps[2]);
                }
                else {
                    summary.append(context.getString(R.string.text_schedule_start));
                    summary.append(" ");
                    summary.append(apps[1]);
                }
                summary.append(", ");
            }
            else {
                // Any other spec shows only the text after its last '/'. With no '/', lastIndexOf
                // gives -1, so start is 0 and the whole spec is shown; "S/a/b" shows "b".
                int start = scheduleSpec.lastIndexOf('/') + 1;
                summary.append(context.getString(R.string.text_schedule_start));
                summary.append(" ");
                summary.append(scheduleSpec.substring(start));
                summary.append(", ");
            }
        }
        // A non-empty backupName is shown in parentheses after both the backup entry and the
        // backup-update entry.
        if (backupEnabled) {
            summary.append(context.getString(R.string.text_backup));
            if (backupName != null && backupName.length() != 0) {
                summary.append(" (");
                summary.append(backupName);
                summary.append(")");
            }
            summary.append(", ");
        }
        if (backupUpdate) {
            summary.append(context.getString(R.string.text_backup_update));
            if (backupName != null && backupName.length() != 0) {
                summary.append(" (");
                summary.append(backupName);
                summary.append(")");
            }
            summary.append(", ");
        }
        if (callLogBackup) {
            summary.append(context.getString(R.string.text_backup_call_log));
            summary.append(", ");
        }
        if (smsBackup) {
            summary.append(context.getString(R.string.text_backup_sms));
            summary.append(", ");
        }
        if (contactBackup) {
            summary.append(context.getString(R.string.text_backup_contact));
            summary.append(", ");
        }
        if (wifiFlag) {
            summary.append(context.getString(R.string.text_wifi));
            summary.append(", ");
        }
        if (calendarBackup) {
            summary.append(context.getString(R.string.text_backup_calendar));
            summary.append(", ");
        }
        // The integer options, like boostApps here, count as enabled for any nonzero value.
        if (boostApps != 0) {
            summary.append(context.getString(R.string.text_boost_apps_short));
            summary.append(", ");
        }
        if (boostDbs != 0) {
            summary.append(context.getString(R.string.text_boost_dbs_short));
            summary.append(", ");
        }
        if (cleanMemory) {
            summary.append(context.getString(R.string.clean_memory));
            summary.append(", ");
        }
        if (fixPermissions) {
            summary.append(context.getString(R.string.fix_permissions));
            summary.append(", ");
        }
        if (cleanSystem) {
            summary.append(context.getString(R.string.text_schedule_clean_system));
            summary.append(", ");
        }
        if (clearCache != 0) {
            summary.append(context.getString(R.string.text_clear_cache));
            summary.append(", ");
        }
        if (clearClipboard != 0) {
            summary.append(context.getString(R.string.clear_clipboard));
            summary.append(", ");
        }
        if (trimPartitions != 0) {
            summary.append(context.getString(R.string.text_schedule_trim_partitions));
            summary.append(", ");
        }
        if (rebootFlag != 0) {
            summary.append(context.getString(R.string.text_reboot));
            summary.append(", ");
        }
        // Drops the trailing ", " left by the last item. With nothing enabled the builder is empty
        // and the empty string is returned.
        if (summary.length() > 2)
            summary.setLength(summary.length() - 2);
        return summary.toString();
    }

    /**
     * Find next run date for this schedule
     *
     * @return Date when schedule should run next
     */
    public Date nextRunDate() {
        // Disabled and Boot schedules have no clock time, so both return null. Later checks
        // compare against a point one second from now, so a run time equal to now counts as
        // already passed.
        if (type == ScheduleType.Disabled || type == ScheduleType.Boot)
            return null;
        // One second from now
        Date oneSecondAhead = new Date(new Date().getTime() + 1000);
        // Calculate next run date and time
        Date next = new Date();
        // The candidate is today at the stored hour and minute with seconds cleared. The Calendar
        // below also clears milliseconds so results land exactly on the minute.
        next.setHours(time.getHours());
        next.setMinutes(time.getMinutes());
        next.setSeconds(0);
        Calendar nextc = Calendar.getInstance();
        nextc.setTime(next);
        nextc.set(Calendar.MILLISECOND, 0);
        switch (type) {
            case Monthly:
                // dayOfMonth is zero-based, so 0 selects the 1st and 4 the 5th. If that moment
                // this month is not after one second from now, the run moves to the same day next
                // month.
                nextc.set(Calendar.DAY_OF_MONTH, dayOfMonth + 1);
                if (oneSecondAhead.after(nextc.getTime()))
                    nextc.add(Calendar.MONTH, 1);
                break;
            case Weekly: {
                Calendar y = null;
                for (int i = 0; i < 7; i++) {
                    // Bit i of weekMask selects weekDays[i], Monday first, and a zero mask lets
                    // all seven days through. Mask 5 (bits 0 and 2) considers Monday and
                    // Wednesday.
                    if ((weekMask & (1 << i)) == 0 && weekMask != 0) continue;
                    Calendar x = (Calendar) nextc.clone();
                    // Setting DAY_OF_WEEK moves the copy within its current calendar week, which
                    // can land before today. Such a past candidate is pushed one week ahead.
                    x.set(Calendar.DAY_OF_WEEK, weekDays[i]);
                    if (oneSecondAhead.after(x.getTime()))
                        x.add(Calendar.HOUR, 24 * 7);
                    // The earliest candidate over all selected days becomes the result.
                    if (y == null) {
                        y = x;
                    }
                    else
                        if (y.getTime().after(x.getTime()))
                            y = x;
                }
                // If the mask is nonzero but has none of bits 0 to 6 set, no day qualifies and the
                // result stays today at the stored time.
                if (y != null)
                    nextc = y;
                break;
            }
            case Daily:
                // A stored time already passed today moves to the same time tomorrow. For example,
                // 08:00 checked at 09:30 gives 08:00 the next day.
                if (oneSecondAhead.after(next))
                    nextc.add(Calendar.HOUR, 24);
                break;
            default:
                // Disabled and Boot returned earlier and every other current type has a case, so
                // this is reached only by a constant added to ScheduleType without a case here.
                return null;
        }
        return nextc.getTime();
    }

    /**
     * Format next run time for display
     *
     * @return String formatted next run date
     */
    public String formatNextRun() {
        // Returns null whenever nextRunDate does, that is for Disabled and Boot schedules.
        Date nextRun = nextRunDate();
        if (nextRun != null) {
            // The pattern follows the device's 24-hour setting as reported for the application
            // context.
            String format;
            //noinspection ConstantConditions
            if (DateFormat.is24HourFormat(lib3c.getAppContext()))
                format = "EEE MMM dd yyyy HH:mm ";
            else
                format = "EEE MMM dd yyyy hh:mm aa";
            // Day and month names come from the default locale.
            return new SimpleDateFormat(format, Locale.getDefault()).format(nextRun);
        }
        return null;
    }

    /**
     * Serialize this configuration for persistence
     *
     * @return a string containing a serialized version of this configuration
     */
    @NonNull
    @Override
    public String toString() {
        // Writes every field at the position the constructor reads it from, joined by '_' without
        // escaping, so no stored value may contain '_'. Parts 12 and 13 are always "0".
        // scheduleSpec is stored base64-encoded, while profile and backup names are written as
        // plain text, with null as an empty part. A string from here always has 40 parts, so the
        // constructor reads every group.
        return new StringBuilder()
                .append(type.ordinal())
                .append("_")
                .append(dayOfMonth)
                .append("_")
                .append(time.getHours())
                .append("_")
                .append(time.getMinutes())
                .append("_")
                .append(backupUpdate ? "1" : "0")
                .append("_")
                .append(sessionFlag ? "1" : "0")
                .append("_")
                .append(boostApps)
                .append("_")
                .append(cleanSystem ? "1" : "0")
                .append("_")
                // Boost DBs
                .append(boostDbs)
                .append("_")
                // Clear cache
                .append(clearCache)
                .append("_")
                // Backup call log
                .append(callLogBackup ? "1" : "0")
                .append("_")
                // Backup SMS
                .append(smsBackup ? "1" : "0")
                .append("_")
                // Unused field
                .append("0")
                .append("_")
                // Unused field
                .append("0")
                .append("_")
                // Clear Clipboard
                .append(clearClipboard)
                .append("_")
                // Backup
                .append(backupEnabled ? "1" : "0")
                .append("_")
                // Clean memory
                .append(cleanMemory ? "1" : "0")
                .append("_")
                // Last run time
                .append(lastRunTime)
                .append("_")
                // Enabled flag
                .append(enabledFlag ? "1" : "0")
                .append("_")
                // Fix permissions option
                .append(fixPermissions ? "1" : "0")
                .append("_")
                // Auto option
                .append(autoFlag ? "1" : "0")
                .append("_")
                // Trim partitions option
                .append(trimPartitions)
                .append("_")
                // Show progress
                .append(showProgress ? "1" : "0")
                .append("_")
                // Clean caches
                .append(cleanCaches ? "1" : "0")
                .append("_")
                // Clean all memory
                .append(cleanAll ? "1" : "0")
                .append("_")
                // Profile time
                .append(profileTime)
                .append("_")
                // Profile name
                .append(profileName == null ? "" : profileName)
                .append("_")
                // Notify option
                .append(notifyFlag ? "1" : "0")
                .append("_")
                // Schedule specification
                .append(scheduleSpec != null ? FileFactory.encodeBase64String(scheduleSpec.getBytes(), 0) : "")
                .append("_")
                // Reboot option
                .append(rebootFlag)
                .append("_")
                // Days of week mask
                .append(weekMask)
                .append("_")
                // Wake time
                .append(wakeTime)
                .append("_")
                // Weekend flag
                .append(weekendFlag ? "1" : "0")
                .append("_")
                // Monthly flag
                .append(monthFlag ? "1" : "0")
                .append("_")
                // Daily flag
                .append(dailyFlag ? "1" : "0")
                .append("_")
                // Run after time
                .append(runAfter)
                .append("_")
                // Backup name
                .append(backupName != null ? backupName : "")
                .append("_")
                // Contact backup
                .append(contactBackup ? "1" : "0")
                .append("_")
                // Calendar backup
                .append(calendarBackup ? "1" : "0")
                .append("_")
                // Wi-Fi
                .append(wifiFlag ? "1" : "0")
                .toString();
    }
}
