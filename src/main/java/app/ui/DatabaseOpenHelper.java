package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper that hands creation and upgrades to a DatabaseDefinition. onOpen is left to
 * CountedDatabase, which calls the definition itself once the database is cached.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    public final DatabaseDefinition definition;

    public DatabaseOpenHelper(Context context, DatabaseDefinition definition) {
        super(context, definition.getName(), null, definition.getVersion());
        this.definition = definition;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        definition.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        definition.onUpgrade(db, oldVersion, newVersion);
    }
}
