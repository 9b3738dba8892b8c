/*
 * Stores and looks up search strings per group id in the search_history table. findHistory returns
 * matches with the newest first. addSearchString inserts a string only when the group has no
 * identical entry.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class SearchHistoryStore extends CountedDatabase {
    public SearchHistoryStore(Context context) {
        super(context, new SearchHistoryTable());
    }

    public Cursor findHistory(String id, String limit) {
        Cursor c = null;
        try {
            // The second argument is wrapped in % on both sides, so any stored string containing
            // it matches. Descending _id order lists later inserts first.
            c = getDB().query("search_history", new String[]{"_id", "search_string"}, "group_id = ? and search_string like ?", new String[]{String.valueOf(id), "%" + limit + "%"}, null, null, "_id DESC");
            Log.d("3c.ui.utils", "Loaded history cursor " + c + " for group " + id + " with " + c.getCount() + " strings");
            return c;
        } catch (Exception ex) {
            Log.e("3c.ui.utils", "Can't load history for group " + id, ex);
            // Any failure yields null, including a null cursor reaching getCount in the log line,
            // so callers must handle a missing cursor.
            return null;
        }
    }

    public boolean addSearchString(String id, String limit) {
        boolean found = false;
        try {
            Cursor c = getDB().query("search_history", new String[]{"_id", "search_string"}, "group_id = ? and search_string = ?", new String[]{String.valueOf(id), String.valueOf(limit)}, null, null, null);
            if (c != null) {
                found = c.getCount() != 0;
                c.close();
            }
        } catch (Exception ex) {
            Log.e("3c.ui.utils", "Can't check history for group " + id + " / " + limit, ex);
        }
        // If the duplicate check itself failed, found stays false and the insert is still
        // attempted.
        if (found) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("group_id", id);
        values.put("search_string", limit);
        try {
            getDB().insert("search_history", null, values);
            Log.d("3c.ui.utils", "Insert " + limit + " into search history for " + id);
        } catch (Exception ex) {
            Log.w("3c.ui.utils", "Failed to store search string " + id + " / " + limit, ex);
        }
        // True means no duplicate was found, even when the insert failed.
        return true;
    }
}
