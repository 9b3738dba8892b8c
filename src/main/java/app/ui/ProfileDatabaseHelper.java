/*
 * Defines the profile database: its file name, schema version 1, and one "profile" table with an
 * auto-increment id, a type and text. Upgrade and open hooks do nothing.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;

public class ProfileDatabaseHelper implements DatabaseDefinition {
    @Override
    public String getName() {
        return "lib3c_profiles.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables here
        db.execSQL("create table " + "profile" + " (id integer primary key autoincrement, type long, profile text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
