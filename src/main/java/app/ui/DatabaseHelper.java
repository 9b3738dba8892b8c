package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema of PackageIconCache: app icons and app labels by package name.
 */
public class DatabaseHelper implements DatabaseDefinition {
    @Override
    public String getName() {
        return "lib3c_packages.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table icons (package text primary key not null, icon blob not null);");
        db.execSQL("create table names (package text primary key not null, name text not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
