package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database layout for the explorer favorites: name (with its "SD:"/"URI:" kind) to path.
 */
public class FavoritesTable implements DatabaseDefinition {
    @Override
    public String getName() {
        return "lib3c_explorer.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table explorer_favs (name text primary key, path text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
