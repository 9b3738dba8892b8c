package app.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database layout for the search history: one row per search string of a screen (group_id).
 */
public class SearchHistoryTable implements DatabaseDefinition {
    @Override
    public String getName() {
        return "lib3c_search_history.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table search_history (_id integer primary key autoincrement, group_id integer, search_string text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
