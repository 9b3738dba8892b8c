/*
 * Implements SharedPreferences over an SQLite table of text key/value rows. Every row is read into
 * an in-memory HashMap when the object is built. Reads come from that map and parse the stored
 * strings into the requested type. A changed key from another SharedPreferences is copied in
 * through PrefsEditor. When the table is empty at construction, the values of the app's default
 * preferences file are imported once. The nested DbHelper describes the database: its name,
 * version 2, the table layout and an upgrade step for older versions.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DbPreferences extends CountedDatabase implements SharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * With this value at 0, the install log in DbHelper.onCreate omits the settings-cleared
	 * suffix.
	 */
	public static final int DEFAULT_VERSION = 0;
	private final static String DATABASE_NAME = "at_prefs.db";
	final static String TABLE_NAME = "shared_prefs";
    /**
     * Holds every value as a String, or null. getAll returns this same map, so callers see and can
     * change the live cache.
     */
    public HashMap<String, String> cache = new HashMap<>();

	public static class DbHelper implements DatabaseDefinition
	{
		public final Context context;

		public DbHelper(Context context)
		{
			this.context = context;
		}

		@Override
		public String getName()
		{
			return DATABASE_NAME;
		}

		@Override
		public int getVersion()
		{
            // Version 2, so onUpgrade runs its boolean conversion for any database created at
            // version 0 or 1.
            return 2;
		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			Log.w("3c.settings", "First-time installation" + (DEFAULT_VERSION != 0 ? " (or application settings were cleared)" : "") + "...");
			
			try {
                // `key` is the primary key, so each key has one row. The name is back-quoted
                // because KEY is an SQLite keyword. A failure is only logged, and later queries on
                // the missing table fail inside their own catch blocks.
                db.execSQL("create table " + TABLE_NAME + " (`key` text primary key, value text);");
			}
			catch (Exception e) {
				Log.e("3c.settings", "Failed to create database");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Rows holding exactly "true" or "false" are written as real booleans into the default
			// SharedPreferences. Other rows are left alone, and one apply runs after the loop.
			// Index 0 is the key and index 1 the value, following the create statement.
			if (oldVersion < 2) {
				// Legacy string not boolean
                try {
                    Cursor myCursor = db.query(TABLE_NAME, null, null, null, null, null, null);

                    if (myCursor != null) {
                        if (myCursor.moveToFirst()) {
                            Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            do {
                                String k = myCursor.getString(0);
                                String v = myCursor.getString(1);
                                if (v != null) {
                                    if (v.equals("false")) {
                                        editor.putBoolean(k, false);
                                    }
                                    else if (v.equals("true")) {
                                        editor.putBoolean(k, true);
                                    }
                                }
                            } while (myCursor.moveToNext());

                            editor.apply();
                        }
                        myCursor.close();
                    }
                }
                catch (Exception e) {
                    Log.e("3c.settings", "Failed to get shared preferences", e);
                }
			}
		}
	}
	
	public DbPreferences(Context context)
	{
		super(context, new DbHelper(context));
		
		// Initial load of the contents
		try
        {
            // Every row is loaded into the cache. A failed query leaves the cache empty, which
            // also triggers the import below.
            Cursor myCursor = getDB().query(TABLE_NAME, null, null, null, null, null, null);

            if (myCursor != null)
            {
                if (myCursor.moveToFirst())
                {
                    do
                    {
                        String k = myCursor.getString(0);
                        String v = myCursor.getString(1);
                        cache.put(k, v);
                    }
                    while (myCursor.moveToNext());
                }

                myCursor.close();
            }
        }
        catch (Exception e)
        {
            Log.e("3c.settings", "Failed to get shared preferences", e);
        }
		Log.w("3c.settings", "Loaded " + cache.size() + " shared preference settings");
		
		if (cache.size() == 0) {
			// packageName_preferences is the default SharedPreferences file. Values are stored
			// through String.valueOf, so true becomes "true", 5 becomes "5", and a null value
			// becomes null.
			SharedPreferences oldSharedPrefs = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
			Map<String, ?> oldSharedCache = oldSharedPrefs.getAll();
			PrefsEditor editor = new PrefsEditor(this);
			for (String key : oldSharedCache.keySet()) {
				Object val = oldSharedCache.get(key);
				editor.putValue(key, val == null ? null : String.valueOf(val));
			}
			editor.apply();
			Log.w("3c.settings", "Imported " + oldSharedCache.size() + " shared preference settings");
		}
	}

	/**
	 * Returns the cached value, optionally re-reading it from the database first
	 * @param key
	 * @param default_value
	 * @param refresh
	 */
	@NonNull
    public String loadValue(String key, String default_value, boolean refresh) {
		// In case, reread value from database
		if (refresh) {
    		try {
                // SQLite matches column names case-insensitively, so KEY finds the `key` column.
                // With no matching row, the cache keeps its old value.
                Cursor myCursor = getDB().query(TABLE_NAME, null, "KEY = ?", new String[]{key}, null, null, null);

                if (myCursor != null) {
                    if (myCursor.moveToFirst()) {
                        String v = myCursor.getString(1);
                        cache.put(key, v);
                    }

                    myCursor.close();
                }
            }
    		catch (Exception e) {
    			Log.e("3c.settings", "Failed to update shared preferences KEY", e);
    		}
		}
		
		// And if it did not change get the previous one
		String cache_value = cache.get(key);
		// A missing key or a stored null both return default_value.
		return cache_value == null ? default_value : cache_value;
	}

	@Override
	public boolean contains(String key)
	{
		// Checks only the cache, so a key stored with a null value still counts as present.
		return cache.containsKey(key);
	}

	@Override
	public Editor edit()
	{
		return new PrefsEditor(this);
	}

	@Override
	public Map<String, ?> getAll()
	{
		return cache;
	}

	@Override
	public boolean getBoolean(String key, boolean default_value)
	{
		try {
			String b = cache.get(key);
			// parseBoolean never throws. "TRUE" gives true, but "yes" or "1" give false, not the
			// default.
			return b == null ? default_value : Boolean.parseBoolean(b);
		} catch (Exception e) {
			// do nothing
		}
		return default_value;
	}

	@Override
	public float getFloat(String key, float default_value)
	{
		try {
			String f = cache.get(key);
			return f == null ? default_value : Float.parseFloat(f);
		} catch (Exception e) {
			// do nothing
		}
		return default_value;
	}

	@Override
	public int getInt(String key, int default_value)
	{
		try {
            String i = cache.get(key);
            // A value saved by a float setter, such as "5.0", fails to parse and returns
            // default_value.
            return i == null ? default_value : Integer.parseInt (i);
		} catch (Exception e) {
			// do nothing
		}
		return default_value;
	}

	@Override
	public long getLong(String key, long default_value)
	{
		try {
			String l = cache.get(key);
			if (l == null) {
				Log.e("3c.settings", "Prefs " + key + " default " + default_value);
				return default_value;				
			}
			Log.w("3c.settings", "Prefs " + key + " value " + l);
			// A stored "12abc" throws NumberFormatException, which is logged and turns into
			// default_value.
			return Long.parseLong(l);
		} catch (Exception e) {
			Log.e("3c.settings", "Prefs " + key + " default " + default_value, e);
		}
		return default_value;
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> default_value)
	{
        return null;
	}

	@Override
	@NonNull
    public String getString(String key, String default_value)
	{
		return loadValue(key, default_value, false);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// Some preference have changed, save them again
		Log.e("3c.settings", "Received changed shared preference " + key);
		// The value is read back from the sender's getAll. A removed key comes back null and is
		// stored as null.
		Object val = prefs.getAll().get(key);
		PrefsEditor editor = new PrefsEditor(this);
		if (val == null) {
			editor.putValue(key, null);
		}
		else {
			editor.putValue(key, String.valueOf(val));
		}
		editor.apply();
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
	{
	}
}
