/*
 * Describes the schedules database as file lib3c_schedules.db at schema version 1, with one table
 * created on first creation; the upgrade and open hooks are empty.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database layout for the schedules database.
 */
public class ScheduleDatabaseSchema implements DatabaseDefinition {
    @Override
    public String getName() {
        return "lib3c_schedules.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row holds an autoincrement integer id and a single text column with the schedule.
        String create =
                "create table schedule (" +
                        "id integer primary key autoincrement, " +
                        "schedule text" +
                        ");";
        // Create new schema
        db.execSQL(create);
    }

    /**
     * Version stays at 1, so no migration step runs here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {

    }
}
