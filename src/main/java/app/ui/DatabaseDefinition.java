package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Interface used by the helper implementations.
 */
public interface DatabaseDefinition {
    /**
     * Get the database name.
     *
     * @return The name.
     */
    String getName();

    /**
     * Get the database version.
     *
     * @return The version.
     */
    int getVersion();

    /**
     * Called when the database created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Called when the database was opened.
     *
     * @param db The database.
     */
    void onOpen(SQLiteDatabase db);
}
