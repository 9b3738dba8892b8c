/*
 * Caches drawables as PNG blobs in a SQLite table keyed by name, using getDB and appContext from
 * the CountedDatabase base. putIcon draws a drawable into a new bitmap of the requested size and
 * upserts it. getIcon decodes the stored blob back into a BitmapDrawable. Both log and swallow
 * errors, so callers see only null or no change.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Named icons stored as PNG blobs in the "bitmaps" table (name, blob).
 */
public class IconCache extends CountedDatabase {

    /**
     * Because name is the primary key, replace in putIcon overwrites the earlier row for the same
     * name.
     */
    public static class Table implements DatabaseDefinition {
        @Override
        public String getName() {
            return "lib3c_bitmaps.db";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table bitmaps (name text primary key, blob blob);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }
    }

    public IconCache(Context context) {
        super(context, new Table());
    }

    // Lets SQLite give back the memory it keeps for caches, e.g. after a large delete
    public void releaseDB() {
        SQLiteDatabase.releaseMemory();
    }

    /**
     * Returns null when nothing is stored under name or the read fails.
     */
    public BitmapDrawable getIcon(String name) {
        Cursor cursor = null;
        try {
            cursor = getDB().query("bitmaps", new String[]{"blob"}, "name = ?", new String[]{name}, null, null, null);
            // The name is the primary key, so at most one row can match.
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                return new BitmapDrawable(appContext.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to load icon " + name, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Stores the drawable drawn at width x height under name, replacing any earlier one.
     */
    public void putIcon(String name, Drawable drawable, int width, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Setting the bounds before drawing makes the drawable fill the whole bitmap, for
            // example 48 by 48, whatever its own size.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            // Once compressed, the pixels are no longer needed, so the bitmap's memory is freed at
            // once.
            bitmap.recycle();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("blob", bos.toByteArray());
            getDB().replace("bitmaps", null, values);
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to store icon " + name, e);
        }
    }
}
