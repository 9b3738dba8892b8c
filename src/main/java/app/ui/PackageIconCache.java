/*
 * Caches application icons and labels in a database with an "icons" table of PNG blobs and a
 * "names" table of package-to-label rows. An icon lookup tries the in-memory map, then the
 * database, then the package manager. For a package that isn't installed, it falls back to the
 * archive at a given path. A freshly rendered icon is drawn at 128 by 128 and written back to the
 * database. Labels go through a static map shared by all instances and guarded by cacheLock; it is
 * loaded from the names table on first use and grows as new labels are read.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import lib3c.lib3c;

public class PackageIconCache extends CountedDatabase {
    /**
     * Guards the static nameCache and refCount, so every instance locks the same object.
     */
    public static final Object cacheLock = new Object();

    /**
     * close decrements this only while it is above zero, and reaching zero discards the shared
     * name map.
     */
    public static Integer refCount = 0;
    /**
     * Stays null until loadNames fills it; once close sets it back to null, the next lookup
     * reloads it from the database.
     */
    public static HashMap<String, String> nameCache;

    /**
     * Per-instance cache keyed by package name; a stored null counts as a miss, so that package is
     * looked up again next time.
     */
    public final HashMap<Object, BitmapDrawable> iconMap = new HashMap<>();

    public PackageIconCache(Context context) {
        super(context, new DatabaseHelper());
        new ArrayList<>();
    }

    /**
     * Returns the decoded icon from the first matching row, or null when there is no row or any
     * step throws (the failure is logged). The finally block closes the cursor on every path.
     */
    public final BitmapDrawable loadIconFromDb(String packageName) {
        Cursor cursor = null;
        BitmapDrawable result = null;
        try {
            cursor = getDB().query("icons", new String[]{"icon"}, "package = ?", new String[]{packageName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] imgByte = cursor.getBlob(cursor.getColumnIndex("icon"));
                // A null blob makes imgByte.length throw; the catch logs it and the method returns
                // null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                result = new BitmapDrawable(appContext.getResources(), bitmap);
            }
        } catch (Exception e) {
            Log.e("3c.apps", "Failed loading package drawable " + packageName, e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Renders the app's icon at 128 by 128, stores it through saveIconToDb and returns it. It
     * catches Throwable, so an OutOfMemoryError also ends in a log, a GC request and a null
     * result.
     */
    public final BitmapDrawable createIconFromApk(ApplicationInfo appInfo) {
        BitmapDrawable dr;
        try {
            Drawable drawable = appContext.getPackageManager().getApplicationIcon(appInfo);
            // Takes the drawable for the current state, so a state list whose current state is a
            // bitmap can still use the scaling branch.
            if (drawable instanceof StateListDrawable) {
                drawable = ((StateListDrawable) drawable).getCurrent();
            }
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float size = 128;
                Matrix matrix = new Matrix();
                // Each axis is scaled on its own, and float division keeps the fraction: a 192x96
                // bitmap gets factors of 0.667 and 1.333, giving 128x128 with the aspect ratio
                // stretched.
                matrix.postScale(size / width, size / height);
                dr = new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false));
            } else {
                // Other drawable types are drawn into a blank 128x128 ARGB bitmap, stretched to
                // fill those bounds.
                Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                drawable.setBounds(0, 0, 128, 128);
                drawable.draw(c);
                dr = new BitmapDrawable(appContext.getResources(), bitmap);
            }
            Log.d("3c.apps", "Saving icon for " + appInfo.packageName);
            // saveIconToDb catches its own failures, so the rendered icon is returned even when
            // the write fails.
            saveIconToDb(appInfo.packageName, dr);
            return dr;
        } catch (Throwable e) {
            Log.e("3c.apps", "Failed to create drawable from APK " + appInfo.packageName + " in DB", e);
            System.gc();
        }
        return null;
    }

    /**
     * Returns the database copy when one exists; otherwise it builds the icon from installed app
     * info or from the archive at packageSourceDir. It returns null when neither source works or
     * any step throws.
     */
    public BitmapDrawable getIcon(String packageName, String packageSourceDir) {
        try {
            BitmapDrawable drawable = loadIconFromDb(packageName);
            if (drawable != null) {
                return drawable;
            }
            ApplicationInfo appInfo = PackageUtils.getAppInfo(appContext, packageName);
            // The archive path is used only when the package isn't installed and a path was given.
            if (appInfo == null &&
                    packageSourceDir != null) {
                // Paths under /mnt/asec/ go through lib3c.rootChmod with "666" before the
                // existence check and the archive parse.
                if (packageSourceDir.startsWith("/mnt/asec/")) {
                    lib3c.rootChmod(true, false, "666", packageSourceDir);
                }

                if (FileFactory.openSource(packageSourceDir).exists()) {
                    PackageInfo packageInfo = appContext.getPackageManager().getPackageArchiveInfo(packageSourceDir, 0);
                    if (packageInfo != null && packageInfo.applicationInfo != null) {
                        appInfo = packageInfo.applicationInfo;
                        // An ApplicationInfo parsed from an archive needs both source paths set
                        // before the package manager can load its icon resources from that file.
                        appInfo.sourceDir = packageSourceDir;
                        appInfo.publicSourceDir = packageSourceDir;
                    } else {
                        Log.e("3c.apps", "No package info from archive " + packageSourceDir);
                    }
                }
            }
            // Rendering through createIconFromApk also saves the result to the database, so the
            // next call is served by loadIconFromDb.
            if (appInfo != null) {
                return createIconFromApk(appInfo);
            }
        } catch (Exception ex) {
            Log.e("3c.apps", "Failed to retrieve icon", ex);
        }
        return null;
    }

    /**
     * Closes the database first, then updates the shared count under cacheLock. When refCount is
     * already zero, nothing else changes and nameCache stays loaded.
     */
    @Override
    public void close() {
        super.close();
        synchronized (cacheLock) {
            if (refCount > 0) {
                refCount--;
                if (refCount == 0) {
                    if (nameCache != null) {
                        nameCache.clear();
                        nameCache = null;
                    }
                }
            }
        }
    }

    /**
     * The lock is held only while touching the map, not during getIcon. Two threads may load the
     * same icon at once, and the later put wins.
     */
    public BitmapDrawable getCachedIcon(ApplicationInfo appInfo) {
        final String name = appInfo.packageName;
        final String source = PackageUtils.getApkPath(appInfo);
        synchronized (iconMap) {
            BitmapDrawable icon = iconMap.get(name);
            if (icon != null) {
                return icon;
            }
        }
        BitmapDrawable icon = getIcon(name, source);
        synchronized (iconMap) {
            iconMap.put(name, icon);
        }
        return icon;
    }

    /**
     * Returns "" for null input, otherwise the cached label. On a miss it fetches the label from
     * PackageUtils, adds it to the shared map and inserts a names row.
     */
    public String getAppName(ApplicationInfo appInfo) {
        if (appInfo == null) {
            return "";
        }
        final String packageName = appInfo.packageName;
        String result = getNameFromCache(packageName);
        if (result == null) {
            result = PackageUtils.getAppLabel(appContext, appInfo);
            synchronized (cacheLock) {
                // Reloads under the lock, since close may have dropped the map after
                // getNameFromCache released it.
                loadNames();
                if (nameCache != null) {
                    // Another thread stored this package first, so the row is assumed written and
                    // no second insert is made.
                    if (nameCache.containsKey(packageName)) {
                        return result;
                    }
                    nameCache.put(packageName, result);
                }
            }
            try {
                ContentValues values = new ContentValues();
                values.put("package", packageName);
                values.put("name", result);
                // A failed insert is only logged; the label stays in memory and is still returned.
                getDB().insert("names", null, values);
            } catch (Exception e) {
                Log.e("3c.apps", "Failed to set name to DB", e);
            }
        }
        return result;
    }

    /**
     * loadNames assigns nameCache in both its try and catch paths, so the get below never runs on
     * null; it returns null for an unknown package. Re-locking cacheLock is allowed because Java
     * monitors are reentrant.
     */
    public final String getNameFromCache(String packageName) {
        synchronized (cacheLock) {
            loadNames();
            return nameCache.get(packageName);
        }
    }

    /**
     * Loads every names row into the shared map once, with room for 500 entries up front, and does
     * nothing while a map already exists.
     */
    public final void loadNames() {
        synchronized (cacheLock) {
            if (nameCache == null) {
                nameCache = new HashMap<>(500);
                try {
                    Cursor cursor = getDB().query("names", new String[]{"package", "name"}, null, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String key = cursor.getString(cursor.getColumnIndex("package"));
                            String value = cursor.getString(cursor.getColumnIndex("name"));
                            nameCache.put(key, value);
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    Log.e("3c.apps", "Failed to get names from DB", e);
                    nameCache = new HashMap<>(500); // so we don't reload names
                }
            }
        }
    }

    /**
     * Casts the drawable to BitmapDrawable; any other type throws, and the catch logs it. The
     * bitmap is scaled to 128x128 and stored as a PNG blob. replace inserts the row, replacing an
     * existing one only when a unique constraint conflicts.
     */
    public void saveIconToDb(String packageName, Drawable drawable) {
        try {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                Bitmap scaled = PackageUtils.scaleBitmap(bitmap, 128, 128);
                if (scaled != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    scaled.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] iconBytes = bos.toByteArray();
                    ContentValues values = new ContentValues();
                    values.put("package", packageName);
                    values.put("icon", iconBytes);
                    getDB().replace("icons", null, values);
                    // Recycles only a separate scaled copy, because the original bitmap still
                    // belongs to the drawable the caller returns.
                    if (scaled != bitmap) {
                        scaled.recycle();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("3c.apps", "Failed to set icon to DB for " + packageName, e);
        }
    }
}
