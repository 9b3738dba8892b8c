package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database layout for the auxiliary tables: sd_links maps a storage path to its link destination.
 */
public class AuxTableSchema implements DatabaseDefinition {
    @Override
    public String getName() {
        return "lib3c_aux.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table sd_links (path text primary key, destination text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
