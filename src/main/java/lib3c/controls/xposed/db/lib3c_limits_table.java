/*
 * Reads and writes app limits in the apps_limits table of the limits database, opened through
 * CountedDatabase. Rows are keyed by package and period: getLimits lists one period's rows,
 * setLimit updates the matching row or inserts one, deleteLimit and deleteLimits remove rows, and
 * getFirstLimit returns one row for a package from any period. Package names reach SQL literals
 * through escapeQuotes, and write failures are logged rather than thrown.
 */
package lib3c.controls.xposed.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.ui.CountedDatabase;
import app.ui.StringUtils;

import java.util.ArrayList;

/*
 * Access to the limits table
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class lib3c_limits_table extends CountedDatabase {
    public lib3c_limits_table(Context context) {
        super(context, new lib3c_limits_db());
    }

    // Escapes single quotes so a package name cannot break out of the SQL literal
    private static String escapeQuotes(String value) {
        // Doubling quotes keeps the literal closed: o'app becomes o''app. String.valueOf turns a
        // null name into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     *  Get list of defined limits.
     *
     *  @return array of limits
     */
    public ArrayList<lib3c_limit> getLimits() {
        // -1 selects the default limits that belong to no period.
        return getLimits(-1);
    }

    public ArrayList<lib3c_limit> getLimits(int periodId) {
        /*
         * Fetch records
         */
        @SuppressLint("Recycle") Cursor c = getDB().query("apps_limits", null, StringUtils.concatInt("period = ", periodId), null, null, null, null);
        ArrayList<lib3c_limit> results = new ArrayList<>();

        // A null cursor yields an empty list, never null.
        if (c != null) {
            /*
             * Parse results.
             */
            if (c.moveToFirst()) {
                do {
                    lib3c_limit limit = new lib3c_limit();
                    limit.packageName = c.getString(c.getColumnIndex("package"));
                    limit.periodId = c.getInt(c.getColumnIndex("period"));
                    limit.enabled = (c.getInt(c.getColumnIndex("enabled")) == 1);
                    limit.dayLimit = c.getInt(c.getColumnIndex("day_limit"));
                    limit.monthLimit = c.getInt(c.getColumnIndex("month_limit"));
                    limit.mondayLimit = c.getInt(c.getColumnIndex("monday_limit"));
                    limit.tuesdayLimit = c.getInt(c.getColumnIndex("tuesday_limit"));
                    limit.wednesdayLimit = c.getInt(c.getColumnIndex("wednesday_limit"));
                    limit.thursdayLimit = c.getInt(c.getColumnIndex("thursday_limit"));
                    limit.fridayLimit = c.getInt(c.getColumnIndex("friday_limit"));
                    limit.saturdayLimit = c.getInt(c.getColumnIndex("saturday_limit"));
                    limit.sundayLimit = c.getInt(c.getColumnIndex("sunday_limit"));
                    results.add(limit);
                } while (c.moveToNext());
            }
            c.close();
        }
        return results;
    }

    /**
     *  Set limit for a specific package.
     *
     *  @param pkg Package name
     *  @param limit the new limit values
     */
    public void setLimit(String pkg, lib3c_limit limit) {
        // Any exception is logged and swallowed, so callers cannot tell that the write failed.
        try {
            ContentValues values = new ContentValues();
            // The row takes pkg, not limit.packageName, so the caller's argument decides which
            // package the limit is stored under.
            values.put("package", pkg);
            values.put("period", limit.periodId);
            values.put("enabled", (limit.enabled ? 1 : 0));
            values.put("day_limit", limit.dayLimit);
            values.put("month_limit", limit.monthLimit);
            values.put("monday_limit", limit.mondayLimit);
            values.put("tuesday_limit", limit.tuesdayLimit);
            values.put("wednesday_limit", limit.wednesdayLimit);
            values.put("thursday_limit", limit.thursdayLimit);
            values.put("friday_limit", limit.fridayLimit);
            values.put("saturday_limit", limit.saturdayLimit);
            values.put("sunday_limit", limit.sundayLimit);
            // Update first and insert only when no row matched; this upsert on package and period
            // keeps the composite primary key unique.
            int ret = getDB().update("apps_limits", values, "package = '" + escapeQuotes(pkg) + "' and period = " + limit.periodId, null);
            if (ret == 0)
                getDB().insert("apps_limits", null, values);
        } catch (Exception ex) {
            Log.e("3c.xposed", "Failed to update limit on package " + pkg, ex);
        }
    }

    /**
     *  Delete a limit for a specific package.
     *
     *  @param pkg Package name
     */
    public void deleteLimit(String pkg, int periodId) {
        try {
            // Only that period's row is removed; the same package's limits in other periods stay.
            getDB().delete("apps_limits", "package = '" + escapeQuotes(pkg) + "' and period = " + periodId, null);
        } catch (Exception ex) {
            StringUtils.logError("Failed to delete limit for package ", pkg, "3c.xposed");
        }
    }

    /**
     *  Delete all limits for a period.
     *
     */
    public void deleteLimits(int periodId) {
        try {
            // Removes every package's limit in that period; deleteLimits(-1) clears all default
            // limits.
            getDB().delete("apps_limits", "period = " + periodId, null);
        } catch (Exception ex) {
            Log.e("3c.xposed", "Failed to delete limits for period " + periodId);
        }
    }

    /**
     *  Get first limit for a specific package.
     *
     *  @param pkg Package name
     *  @return Limit or null if none
     */
    public lib3c_limit getFirstLimit(String pkg) {
        /*
         * Fetch records
         */
        Cursor c = getDB().query("apps_limits", null, StringUtils.concat("package = '", escapeQuotes(pkg), "'"), null, null, null, null);
        // There is no period filter, so when a package has limits in several periods the row
        // returned is whichever the query yields first.
        if (c != null) {
            try {
                /*
                 * Parse if the first record exists
                 */
                if (c.moveToFirst()) {
                    // The period column is not read, so the returned limit always carries periodId
                    // -1 from the field default, whichever row matched.
                    lib3c_limit limit = new lib3c_limit();
                    limit.packageName = c.getString(c.getColumnIndex("package"));
                    limit.enabled = (c.getInt(c.getColumnIndex("enabled")) == 1);
                    limit.dayLimit = c.getInt(c.getColumnIndex("day_limit"));
                    limit.monthLimit = c.getInt(c.getColumnIndex("month_limit"));
                    limit.mondayLimit = c.getInt(c.getColumnIndex("monday_limit"));
                    limit.tuesdayLimit = c.getInt(c.getColumnIndex("tuesday_limit"));
                    limit.wednesdayLimit = c.getInt(c.getColumnIndex("wednesday_limit"));
                    limit.thursdayLimit = c.getInt(c.getColumnIndex("thursday_limit"));
                    limit.fridayLimit = c.getInt(c.getColumnIndex("friday_limit"));
                    limit.saturdayLimit = c.getInt(c.getColumnIndex("saturday_limit"));
                    limit.sundayLimit = c.getInt(c.getColumnIndex("sunday_limit"));
                    return limit;
                }
            } finally {
                // finally closes the cursor on the early return as well.
                c.close();
            }
        }
        return null;
    }
}
