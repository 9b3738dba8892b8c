/*
 * Shares one SQLite connection per database name across instances by reference counting.
 * Connections and counts live in static maps keyed by the definition's name, and all changes
 * happen under LOCK. Creating an instance raises the count, and only the first holder opens the
 * database and runs the definition's onOpen. close lowers the count, and the holder that brings it
 * to zero closes the connection and its helper. getDB reopens a missing connection, and the
 * finalizer warns about and closes instances that were never closed.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;

import lib3c.lib3c;

public class CountedDatabase {
    /**
     * Monitor for updates to openDatabases and lockCounts by the constructors, close and getDB's
     * reopen.
     */
    public final static Object LOCK = new Object();
    public static HashMap<String, SQLiteDatabase> openDatabases = new HashMap<>();
    public static HashMap<String, Integer> lockCounts = new HashMap<>();
    public final Context appContext;
    public DatabaseOpenHelper helper;
    public DatabaseDefinition callback;
    /**
     * Holds the creation stack so the finalizer's warning shows where an unclosed instance was
     * made; close clears it.
     */
    public Exception leakTrace;
    /**
     * Set by the definition-based constructor and cleared by close; close returns at once while it
     * is false, so a second close does nothing.
     */
    public boolean opened;

    public CountedDatabase(@NonNull Context context, DatabaseDefinition callback) {
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        this.leakTrace = new Exception("Process has leaked " + getClass().getName());

        /* increase usage count */
        synchronized (LOCK) {
            // Only a count of zero, including a missing entry read as -1, opens the database;
            // later instances share the stored connection.
            if (getAndIncreaseLockCount() == 0) {
                openAll();
            }
            this.opened = true;
        }
    }

    private String currentKey() {
        // With no callback the key is null, which HashMap accepts as a normal key.
        return this.callback == null ? null : this.callback.getName();
    }

    private int getAndIncreaseLockCount() {
        int count = getLockCount();
        // A missing entry reads as -1 and is treated as zero, e.g. first use stores 1 and returns
        // 0.
        if (count < 0) count = 0;
        lockCounts.put(currentKey(), count + 1);
        return count;
    }

    private void openAll() {
        // The helper is created lazily by whichever instance calls openAll.
        if (helper == null)
            helper = new DatabaseOpenHelper(appContext, callback);

        try {
            // An already registered connection is reused, and onOpen is not called again for it.
            if (openDatabases.get(currentKey()) == null) {
                SQLiteDatabase database = helper.getWritableDatabase();

                openDatabases.put(currentKey(), database);

                // For a read-only handle the code closes it, has root chown the data directory to
                // the app uid and chmod it to 755, and reopens once; if it is still read-only this
                // is only logged and the handle kept.
                if (database.isReadOnly()) {
                    Log.e("3c.db", "DB is READ-ONLY, attempting to repair");
                    database.close();
                    int uid = appContext.getApplicationInfo().uid;
                    String path = appContext.getApplicationInfo().dataDir;
                    lib3c.rootChownNumeric(lib3c.requestRoot(), true, uid, uid, path);
                    lib3c.rootChmod(lib3c.requestRoot(), true, "755", path);

                    // now open it again
                    database = helper.getWritableDatabase();
                    openDatabases.put(currentKey(), database);
                    if (database.isReadOnly()) {
                        Log.e("3c.db", "Can't open WRITABLE DB");
                    }
                } else if (!database.isOpen()) {
                    // A handle that is not open is closed, removed from the map and opened again
                    // after a 500 ms sleep; returning here avoids a second onOpen, since the retry
                    // calls it.
                    Log.e("3c.db", "DB is NOT actually opened, attempting again in 1 second");
                    database.close();
                    SystemClock.sleep(500);
                    // try again
                    openDatabases.remove(currentKey());
                    openAll();
                    return;
                }
                // onOpen runs once per new connection, after it is registered in the map.
                this.callback.onOpen(database);
            }
        } catch (Exception e) {
            // Open failures are only logged; a later getDB call retries when no connection is
            // registered.
            Log.e("3c.db", "Can't open DB", e);
        }
    }

    /**
     * Wraps an already open handle. It is stored under this instance's key, which is null here
     * because no callback is set, replacing any previous entry, and the key's count is increased.
     */
    public CountedDatabase(Context context, SQLiteDatabase db) {
        if (context != null)
            this.appContext = context.getApplicationContext();
        else
            this.appContext = null;

        synchronized (LOCK) {
            openDatabases.put(currentKey(), db);
            getAndIncreaseLockCount();
        }

    }

    private int reduceAndGetLockCount() {
        int count = getLockCount();
        if (count > 0) count--;
        lockCounts.put(currentKey(), count);
        return count;
    }

    public void close() {
        if (!this.opened) return;

        // Clearing both fields first keeps the finalizer from treating this instance as leaked.
        this.leakTrace = null;
        this.opened = false;
        synchronized (LOCK) {
            // Only the holder that brings the count to zero closes the shared connection; the
            // count never drops below zero.
            if (reduceAndGetLockCount() == 0) {
                SQLiteDatabase db = openDatabases.remove(currentKey());
                if (db != null)
                    db.close();
                // Helper and callback are released only when this instance holds a helper.
                SQLiteOpenHelper openHelper = helper;
                if (openHelper != null) {
                    openHelper.close();
                    helper = null;
                    callback = null;
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        // When an instance is collected while still open, close runs on a new SafeThread, which
        // starts itself in its constructor.
        if (this.leakTrace != null || this.opened) {
            Log.w("3c.db", getClass().getName() + ".close() was never called to clean-up resources", this.leakTrace);
            new SafeThread() {
                @Override
                public void runThread() {
                    CountedDatabase.this.close();
                }
            };
        }
    }

    public SQLiteDatabase getDB() {
        // A missing connection is logged together with the current count and reopened under LOCK;
        // the count itself is unchanged.
        if (openDatabases.get(currentKey()) == null) {
            Log.e("3c.db", "Error DB is NULL, lock_count = " + lockCounts.get(currentKey()), new Exception("DB is NULL or closed"));
            synchronized (LOCK) {
                openAll();
            }
        }

        return openDatabases.get(currentKey());
    }

    public int getLockCount() {
        Integer count = lockCounts.get(currentKey());
        // -1 means no count has been recorded for this key yet.
        return count == null ? -1 : count;
    }
}
