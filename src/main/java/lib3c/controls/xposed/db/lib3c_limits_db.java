/*
 * Describes the SQLite limits database for the DatabaseDefinition helper: its file name, schema
 * version 6, the fresh schema and the upgrade steps. apps_limits keeps one row per package and
 * period, keyed on both columns, and periods holds named time ranges.
 */
package lib3c.controls.xposed.db;

import android.database.sqlite.SQLiteDatabase;

import app.ui.DatabaseDefinition;

/*
 * Definition of the limits database (app limits and periods)
 */
public class lib3c_limits_db implements DatabaseDefinition {

    @Override
    public String getName() {
        return "lib3c_limits.db";
    }

    @Override
    public int getVersion() {
        return 6;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This is the current schema; onUpgrade must bring every older version to the same layout.
        db.execSQL("create table apps_limits (package text, enabled integer, day_limit integer, month_limit integer, monday_limit integer, tuesday_limit integer, wednesday_limit integer, thursday_limit integer, friday_limit integer, saturday_limit integer, sunday_limit integer, period integer, primary key (package, period));");
        db.execSQL("create table periods (id integer primary key autoincrement, name text, start long, end long);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative: upgrading from version 1 runs all three blocks in order, so
        // the periods table created here is dropped and recreated by the next block.
        if (oldVersion <= 1) {
            db.execSQL("ALTER TABLE apps_limits ADD COLUMN period INT DEFAULT -1;");
            db.execSQL("create table periods (id integer primary key autoincrement, name text, start long, end long);");
        }
        if (oldVersion <= 3) {
            // Dropping the table discards every period stored by versions up to 3.
            db.execSQL("DROP TABLE periods;");
            db.execSQL("create table periods (id integer primary key autoincrement, name text, start long, end long);");
        }
        if (oldVersion <= 5) {
            String createTable = "create table apps_limits (package text, enabled integer, day_limit integer, month_limit integer, monday_limit integer, tuesday_limit integer, wednesday_limit integer, thursday_limit integer, friday_limit integer, saturday_limit integer, sunday_limit integer, period integer, primary key (package, period));";
            db.execSQL(createTable.replace("apps_limits", "apps_limits2"));
            // select * relies on the old table having the same column order as the new one, and
            // the copy fails if two rows share a package and period, since the new key forbids
            // that.
            db.execSQL("insert into apps_limits2 select * from apps_limits");
            db.execSQL("DROP TABLE apps_limits");
            // The table is copied and renamed because SQLite cannot add a primary key to an
            // existing table.
            db.execSQL("ALTER TABLE apps_limits2 rename to apps_limits");
        }
    }
}
