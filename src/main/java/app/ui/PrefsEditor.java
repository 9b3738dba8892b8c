/*
 * Buffers edits as strings in the changes map, with null marking a removal, and writes them in one
 * SQLite transaction on commit; apply is just a synchronous commit. Each successful commit updates
 * the store's in-memory cache along with the table. Only after that does it empty the buffer, so a
 * failed commit keeps the edits for another try.
 */
package app.ui;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Editor for DbPreferences. Changes are kept as text (null removes the key) until commit or apply,
 * which both write them to the table and the cache at once.
 */
public class PrefsEditor implements SharedPreferences.Editor {
    public final DbPreferences prefs;
    /**
     * A later put for the same key replaces the earlier one, so only the last edit of each key is
     * written.
     */
    public final HashMap<String, String> changes = new HashMap<>();
    public boolean clear;

    public PrefsEditor(DbPreferences prefs) {
        this.prefs = prefs;
    }

    public PrefsEditor putValue(String key, String value) {
        changes.put(key, value);
        return this;
    }

    /**
     * Stores the value masked and Base64-encoded; Prefs.getSecret reads it back.
     */
    public PrefsEditor putSecret(String key, String value) {
        return putValue(key, value == null ? null : Base64.encodeToString(mask(key, value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
    }

    /**
     * XORs each byte in place with the key byte at index i modulo the key length and with the low
     * byte of i, so masking twice with the same key restores the data. Example: with key "ab", the
     * byte at index 1 is XORed with 0x62 ^ 0x01 = 0x63. The key must be non-empty whenever the
     * data is.
     */
    static byte[] mask(String key, byte[] data) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++)
            data[i] ^= k[i % k.length] ^ (byte) i;
        return data;
    }

    @Override
    public PrefsEditor putString(String key, String value) {
        return putValue(key, value);
    }

    @Override
    public PrefsEditor putStringSet(String key, Set<String> values) {
        // Stored as the set's toString text, such as "[a, b]".
        return putValue(key, values == null ? null : String.valueOf(values));
    }

    @Override
    public PrefsEditor putInt(String key, int value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public PrefsEditor putLong(String key, long value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public PrefsEditor putFloat(String key, float value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public PrefsEditor putBoolean(String key, boolean value) {
        return putValue(key, String.valueOf(value));
    }

    @Override
    public PrefsEditor remove(String key) {
        return putValue(key, null);
    }

    @Override
    public PrefsEditor clear() {
        clear = true;
        return this;
    }

    @Override
    public boolean commit() {
        SQLiteDatabase db = prefs.getDB();
        if (db == null)
            return false;
        try {
            db.beginTransaction();
            try {
                // Clearing runs before the buffered changes, so puts made in the same editor
                // survive a clear().
                if (clear) {
                    db.delete(DbPreferences.TABLE_NAME, null, null);
                    prefs.cache.clear();
                }
                for (Map.Entry<String, String> change : changes.entrySet()) {
                    String key = change.getKey();
                    String value = change.getValue();
                    if (value == null) {
                        // Backticks quote the column name because KEY is an SQL keyword.
                        db.delete(DbPreferences.TABLE_NAME, "`key` = ?", new String[]{key});
                        prefs.cache.remove(key);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("`key`", key);
                        values.put("value", value);
                        db.replace(DbPreferences.TABLE_NAME, null, values);
                        prefs.cache.put(key, value);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            Log.e("3c.settings", "Failed to save shared preferences", e);
            return false;
        }
        changes.clear();
        clear = false;
        return true;
    }

    @Override
    public void apply() {
        commit();
    }
}
