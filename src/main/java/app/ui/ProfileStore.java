/*
 * Reads rows from the profile table of a database opened through CountedDatabase with
 * ProfileDatabaseHelper. Columns are read by position: 0 is the id, 1 is a flags value copied into
 * sortOrder, and 2 is the string passed to the NavItem constructor. Both lookups return null when
 * no row matches or the query throws, and the exception is logged.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class ProfileStore extends CountedDatabase {

    public ProfileStore(Context context) {
        super(context, new ProfileDatabaseHelper());
    }

    public NavItem getBootProfile() {
        NavItem result = null;
        Cursor shareCursor = null;
        try {
            // Only rows whose type is not '0' are scanned, in the order the query returns them.
            shareCursor = getDB().query("profile", null, "type <> '0'", null, null, null, null);
            if (shareCursor != null) {
                if (shareCursor.moveToFirst()) {
                    do {
                        // search for boot profile
                        long flags = shareCursor.getLong(1);
                        // Bit 0 of the flags marks a boot profile. Flags 5 (binary 101) match,
                        // while 4 (binary 100) do not. The first matching row wins and ends the
                        // loop.
                        if ((flags & 1) != 0) {
                            // first boot profile
                            result = new NavItem(shareCursor.getString(2));
                            // get other attributes
                            result.id = shareCursor.getLong(0);
                            // The whole flags value is stored, not just the boot bit.
                            result.sortOrder = flags;
                            break;
                        }
                    } while (shareCursor.moveToNext());
                }
                shareCursor.close();
            }
        } catch (Exception e) {
            // result may be null or partly filled when it is logged.
            Log.w("3c.profiles", "Failed to get boot profile " + result, e);
        }
        return result;
    }

    public NavItem getProfile(long profileId) {
        NavItem result = null;
        Cursor shareCursor = null;
        try {
            // The id is compared as a quoted literal; for example, profileId 42 gives id = '42'.
            String whereClause = "id = '" + profileId + '\'';
            shareCursor = getDB().query("profile", null, whereClause, null, null, null, null);
            if (shareCursor != null) {
                if (shareCursor.moveToFirst()) {
                    // Only the first matching row is read.
                    result = new NavItem(shareCursor.getString(2));
                    // get other attributes
                    result.id = shareCursor.getLong(0);
                    result.sortOrder = shareCursor.getLong(1);
                }
                shareCursor.close();
            }
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to get profile " + profileId, e);
        }
        return result;
    }
}
