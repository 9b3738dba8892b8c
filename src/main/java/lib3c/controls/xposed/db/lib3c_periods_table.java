package lib3c.controls.xposed.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ui.CountedDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*
 * Match table for periods
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class lib3c_periods_table extends CountedDatabase {
    public lib3c_periods_table(@NonNull Context context) {
        // Shares the limits database file with the limits table.
        super(context, new lib3c_limits_db());
    }

    // Fix the period dates to be in the current year, keeping the years spanned by the period
    @SuppressWarnings("deprecation")
    private void adjustPeriod(lib3c_period period) {
        // Date.getYear and setYear both count from 1900, so the pair moves the stored date into
        // the current year while keeping month, day and time. For example, March 1 of an earlier
        // year becomes March 1 of this year. A period that crosses the new year keeps its end in
        // the following year, and starts last year while its end is still ahead.
        final Date now = new Date();
        int year = now.getYear();
        Date start = new Date(period.start);
        Date end = new Date(period.end);
        final int span = end.getYear() - start.getYear();
        end.setYear(year - 1 + span);
        if (span > 0 && end.after(now))
            year--;
        start.setYear(year);
        end.setYear(year + span);
        period.start = start.getTime();
        period.end = end.getTime();
    }

    /**
     * Get the list of defined periods
     *
     * @return array of periods
     */
    public ArrayList<lib3c_period> getPeriods() {
        /*
         * Fetch records
         */
        @SuppressLint("Recycle") Cursor c = getDB().query("periods", null, null, null, null, null, null);
        ArrayList<lib3c_period> results = new ArrayList<>();

        if (c != null) {
            /*
             * Parse results.
             */
            if (c.moveToFirst()) {
                do {
                    lib3c_period period = new lib3c_period();
                    period.id = c.getInt(c.getColumnIndex("id"));
                    period.name = c.getString(c.getColumnIndex("name"));
                    period.start = c.getLong(c.getColumnIndex("start"));
                    period.end = c.getLong(c.getColumnIndex("end"));
                    // The adjustment is applied on every read; the stored values stay unchanged.
                    adjustPeriod(period);
                    results.add(period);
                } while (c.moveToNext());
            }
            c.close();
        }
        return results;
    }

    /**
     * Get period by id
     *
     * @param id Period id
     * @return period or null if none
     */
    public lib3c_period getPeriod(int id) {
        for (lib3c_period period : getPeriods()) {
            if (period.id == id) {
                // Already adjusted by getPeriods; within the same year a second pass gives the
                // same values.
                adjustPeriod(period);
                return period;
            }
        }

        return null;
    }

    /**
     * Get limits defined for periods that apply to apps
     *
     * @return enabled limits by package, for each period (null for default limits)
     */
    public HashMap<lib3c_period, HashMap<String, lib3c_limit>> getLimitAppsPeriods() {
        HashMap<lib3c_period, HashMap<String, lib3c_limit>> results = new HashMap<>();
        // Opens its own limits table instance, which is closed after the loop.
        lib3c_limits_table limits_table = new lib3c_limits_table(appContext);

        ArrayList<lib3c_period> periods = getPeriods();
        // add a null period for default limits
        periods.add(null);

        // A HashMap accepts the null key, which holds the default limits.
        for (lib3c_period period : periods) {
            HashMap<String, lib3c_limit> limits = new HashMap<>();
            // The map is added before it is filled, so a period with no enabled limits still
            // appears with an empty map. Periods with equal start and end share a key, and the
            // later one replaces the earlier map.
            results.put(period, limits);

            // Fetch the enabled limits of this period
            for (lib3c_limit l : limits_table.getLimits(period != null ? period.id : -1))
                if (((period == null) && (l.periodId == -1)) ||
                        ((period != null) && (l.periodId == period.id)))
                    if (l.enabled) {
                        // Keyed by package; disabled limits are skipped.
                        limits.put(l.packageName, l);
                    }
        }

        limits_table.close();

        return results;
    }

    /**
     *  Update or insert a period.
     *
     *  @param id Period id
     *  @param name Period name
     *  @param start Period start time
     *  @param end Period end time
     */
    public boolean insertPeriod(int id, String name, long start, long end) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("start", start);
            values.put("end", end);
            // Updates by id first. The insert does not set id, so a new row gets the next
            // autoincrement id instead of the one passed in.
            long ret = getDB().update("periods", values, "id = " + id, null);
            if (ret == 0)
                ret = getDB().insert("periods", null, values);
            // insert returns -1 on failure, which becomes false; any successful update or insert
            // gives true.
            return (ret >= 0);
        } catch (Exception ex) {
            Log.e("3c.xposed", "Failed to update/insert period " + id, ex);
        }
        return false;
    }

    /**
     *  Insert period.
     *
     *  @param period Period to insert
     */
    public boolean insertPeriod(lib3c_period period) {
        return insertPeriod(period.id, period.name, period.start, period.end);
    }

    /**
     *  Delete a period from the DB.
     *
     */
    public void deletePeriod(int id) {
        try {
            // Limits that refer to this period are not removed here.
            getDB().delete("periods", "id = " + id, null);
        } catch (Exception ex) {
            Log.e("3c.xposed", "Failed to delete period " + id);
        }
    }

    /**
     * Get full list of apps that are limited
     *
     * @return arrayList of packages
     */
    public ArrayList<String> getAllPackageList() {
        ArrayList<String> appsList = new ArrayList<>();
        HashMap<lib3c_period, HashMap<String, lib3c_limit>> limits_map = getLimitAppsPeriods();
        for (lib3c_period period : limits_map.keySet()) {
            HashMap<String, lib3c_limit>appsMap = limits_map.get(period);
            // A package limited in several periods is listed only once.
            for (String pkgName : appsMap.keySet()) {
                if (!appsList.contains(pkgName))
                    appsList.add(pkgName);
            }
        }

        return appsList;
    }

    /**
     * Get full list of apps that are limited, as a list of package names
     *
     * @return array of String
     */
    public String[] getAllPackageNames() {
        ArrayList<String> list = getAllPackageList();
        return list.toArray(new String[0]);
    }
}
