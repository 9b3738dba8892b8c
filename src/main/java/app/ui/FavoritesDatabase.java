/*
 * Stores file explorer favorites as name-to-path rows in the explorer_favs table and mirrors them
 * in an in-memory map ordered by FormatUtils.collator. The map fills lazily: the getters and
 * removeFavorite reload from the table whenever the map is empty. Loading an empty table seeds
 * defaults, which are root or system and vendor folders plus storage roots that are not sd_links
 * sources. Each change goes to the table first and then to the map, and the map changes even if
 * the database call failed.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import lib3c.lib3c;

public class FavoritesDatabase extends CountedDatabase {
    /**
     * Keys are names compared with the locale collator, so getFavoriteNames returns names in
     * collated order and getFavoritePaths returns their paths in that same order.
     */
    public TreeMap<String, String> favorites = new TreeMap<>(FormatUtils.collator);

    public FavoritesDatabase(Context context) {
        super(context, new FavoritesTable());
    }

    public void removeFavorite(String name) {
        try {
            Log.w("app.db", "Deleting fav " + name);
            getDB().delete("explorer_favs", "name=?", new String[]{name});
        } catch (Exception e) {
            Log.e("app.db", "Failed to delete fav", e);
        }
        // When the map was empty, the reload runs after the delete, so it reads the table without
        // that row; if the table is then empty, defaults are seeded.
        if (this.favorites.size() == 0) {
            loadFavorites();
        }
        this.favorites.remove(name);
    }

    public String[] getFavoriteNames() {
        if (this.favorites.size() == 0) {
            loadFavorites();
        }
        return (String[]) this.favorites.keySet().toArray(new String[0]);
    }

    public String[] getFavoritePaths() {
        if (this.favorites.size() == 0) {
            loadFavorites();
        }
        return (String[]) this.favorites.values().toArray(new String[0]);
    }

    public final void addFavorite(String name, String path) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        try {
            // A name already in the map goes straight to update without an insert. Otherwise
            // insert is tried, and a -1 (failure) result falls back to an update by name.
            if (this.favorites.containsKey(name) || getDB().insert("explorer_favs", null, values) == -1) {
                getDB().update("explorer_favs", values, "name = ?", new String[]{name});
            }
        } catch (Exception e) {
            Log.w("app.db", "Failed to store fav", e);
        }
        // The map entry is written even when both database calls failed, so it can differ from the
        // table.
        this.favorites.put(name, path);
    }

    public final void loadFavorites() {
        Cursor cursor = null;
        try {
            // If the query throws, cursor stays null and the map is left as it was; the seeding
            // below then runs only if the map was already empty.
            cursor = getDB().query("explorer_favs", null, null, null, null, null, null);
        } catch (Exception e) {
            Log.e("app.db", "Failed to load favs", e);
        }
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            // The map is cleared only once a cursor exists, so it ends up holding exactly the
            // table's rows, with column 0 as the key and column 1 as the path.
            this.favorites.clear();
            for (int i = 0; i < count; i++) {
                this.favorites.put(cursor.getString(0), cursor.getString(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        if (this.favorites.size() == 0) {
            // seed default favorites
            if (lib3c.rootOk) {
                addFavorite("Root", "/");
            } else {
                addFavorite("System", "/system");
                addFavorite("Vendor", "/vendor");
            }
            AuxTable auxdb = new AuxTable(this.appContext);
            Cursor linksCursor = auxdb.getDB().query("sd_links", null, null, null, null, null, "path");
            ArrayList<String[]> links = new ArrayList<>();
            if (linksCursor != null) {
                if (linksCursor.moveToFirst()) {
                    do {
                        String path = linksCursor.getString(linksCursor.getColumnIndex("path"));
                        links.add(new String[]{path, linksCursor.getString(linksCursor.getColumnIndex("destination"))});
                    } while (linksCursor.moveToNext());
                }
                linksCursor.close();
            }
            auxdb.close();
            int countLinks = links.size();
            List<String> linkSources = new ArrayList<>();
            for (int i = 0; i < countLinks; i++) {
                linkSources.add(links.get(i)[0]);
            }
            String[] storagePaths = StorageUtils.getStoragePaths(this.appContext.getApplicationContext());
            for (String sd : storagePaths) {
                File folder = new File(sd);
                // A storage root that is an sd_links source is skipped. For example,
                // /storage/sdcard1 becomes "SD:sdcard1" and is added unless that name or that path
                // is already a favorite.
                if (!linkSources.contains(folder.getPath())) {
                    String fav = "SD:" + folder.getName();
                    if (!this.favorites.containsKey(fav) && !this.favorites.containsValue(folder.getPath())) {
                        addFavorite(fav, folder.getPath());
                    }
                }
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        this.favorites.clear();
    }
}
