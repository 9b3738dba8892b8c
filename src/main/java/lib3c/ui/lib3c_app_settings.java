/*
 * Supplies app-specific settings hooks. clearCache rebuilds the PackageIconCache database by
 * dropping and recreating its four tables and emptying both in-memory caches. The other members
 * return the settings activity, the string resource class or the header XML, or do nothing.
 */
package lib3c.ui;

import android.content.Context;

import app.ui.MarkerInterface;
import app.ui.PackageIconCache;
import app.ui.SettingsProvider;
import app.ui.SupportFileSet;

import ccc71.um.R;
import ccc71.um.settings;

public class lib3c_app_settings implements SettingsProvider {

    @Override
    public void clearCache(Context context) {
        // delete the cache icons database
        PackageIconCache pic = new PackageIconCache(context);
        // IF EXISTS lets this run even when a table is absent; all four tables are then recreated
        // empty.
        pic.getDB().execSQL("drop table IF EXISTS backups;");
        pic.getDB().execSQL("drop table IF EXISTS names;");
        pic.getDB().execSQL("drop table IF EXISTS icons;");
        pic.getDB().execSQL("drop table IF EXISTS sizes;");
        // Each table is keyed on package text, so a package has at most one row per table.
        pic.getDB().execSQL("create table names (package text primary key not null, name text not null);");
        pic.getDB().execSQL("create table backups ("
                + "package text primary key not null, "
                + "name text not null, "
                + "version text not null, "
                + "dest text, "
                + "code integer, "
                + "backup_size long, "
                + "last_mod long, "
                + "count integer"
                + ");");
        pic.getDB().execSQL("create table icons (package text primary key not null, icon blob not null);");
        pic.getDB().execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);");
        // In-memory icons are cleared too, so they cannot outlive the dropped rows.
        pic.iconMap.clear();

        // The static name cache is emptied and set to null; the check skips this when no cache was
        // built.
        if (PackageIconCache.nameCache != null) {
            PackageIconCache.nameCache.clear();
            PackageIconCache.nameCache = null;
        }
        // Closed only after every statement has run through getDB.
        pic.close();
    }

    @Override
    public Class<?> getSettingsActivity() {
        return settings.class;
    }

    public Class<?> getStringClass() {
        return R.string.class;
    }

    @Override
    public void addSupportFiles(Context context, SupportFileSet files, String version, MarkerInterface markers) {
        // Nothing ATM

    }

    @Override
    public int getHeaderId() {
        return R.xml.at_hcs_headers;
    }

    @Override
    public void updateImportedSettings(Context context, String setting, String value) {
    }

    @Override
    public void exportWidgets(Context context) {
        // Nothing ATM
    }
}
