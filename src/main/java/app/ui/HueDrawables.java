/*
 * Produces tinted copies of icon drawables. getHueDrawable turns a zero color into the accent
 * color and then looks in an in-memory SparseArray, then in an IconCache database row named
 * "hue.<id>". Otherwise it builds the drawable with applyHue and stores it in both layers.
 * applyHue first rasterizes non-bitmap drawables, then either recolors each pixel through shiftHue
 * or, for a zero-saturation color, draws a desaturated copy. loadHueIcon runs getHueDrawable on a
 * BackgroundTask and keeps the task, icon and color in the view's tag, so repeated requests are
 * skipped and superseded ones cancelled; clearCache empties both cache layers.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import ccc71.um.R;

public class HueDrawables {

    /**
     * Keyed only by icon resource id, so an entry matches the accent color it was built with;
     * clearCache empties it.
     */
    public static final SparseArray<BitmapDrawable> bitmapCache = new SparseArray<>();

    public static void clearHueTag(ImageView imageView) {

        // Without the tag, the next loadHueIcon on this view starts a fresh load, even for the
        // same icon and color.
        imageView.setTag(R.id.tag_hue, null);
    }

    public static void clearCache(Context ctx) {
        IconCache iconCache = new IconCache(ctx);
        try {
            // The GLOB pattern matches every name starting with "hue", which includes the
            // "hue.<id>" rows written by getHueDrawable.
            int rows = iconCache.getDB().delete("bitmaps", "name GLOB '" + "hue*" + "'", null);
            iconCache.releaseDB();
            Log.v("3c.ui.utils", "Removed " + rows + " hue drawables");
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to delete hue drawables", e);
        }
        // The catch only logs, so close and the memory clear still run when the delete fails.
        iconCache.close();
        bitmapCache.clear();
    }

    public static BitmapDrawable getHueDrawable(Context ctx, int iconId, int hueColor) {
        int defaultColor = Prefs.getAccentColor();
        // Zero means "use the accent color", so a zero argument also takes the cached path.
        if (hueColor == 0) {
            hueColor = defaultColor;
        }
        // only drawables in the default hue are cached
        if (hueColor == defaultColor) {
            BitmapDrawable cached = bitmapCache.get(iconId);
            if (cached != null) {
                return cached;
            }
            IconCache iconCache = new IconCache(ctx);
            BitmapDrawable stored = iconCache.getIcon("hue." + iconId);
            iconCache.close();
            if (stored != null) {
                return stored;
            }
        }
        Color.colorToHSV(hueColor, new float[3]);
        BitmapDrawable drawable = applyHue(ctx, DrawableUtils.getDrawable(ctx, iconId), hueColor, null);
        // Only an accent-colored result is stored, in both the database and memory, mirroring the
        // lookup above.
        if (hueColor == defaultColor) {
            IconCache iconCache = new IconCache(ctx);
            iconCache.putIcon("hue." + iconId, drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            iconCache.close();
            bitmapCache.put(iconId, drawable);
        }
        return drawable;
    }

    public static BitmapDrawable applyHue(Context ctx, Drawable icon, int hueColor, BackgroundTask<?, ?, ?> task) {
        BitmapDrawable drawable;
        float[] hsv = new float[3];
        Color.colorToHSV(hueColor, hsv);
        if (icon instanceof BitmapDrawable) {
            BitmapDrawable bmpIcon = (BitmapDrawable) icon;
            // Saturation of the target color picks the path: for example, Color.RED gives hsv (0,
            // 1, 1) and shifts hue to 0, while a gray, white or black target has saturation 0 and
            // takes the grayscale branch.
            if (hsv[1] != 0.0f) {
                // The bitmap is copied into a new ARGB_8888 bitmap at the drawable's intrinsic
                // size before shiftHue reads its pixels.
                Bitmap copy = Bitmap.createBitmap(bmpIcon.getIntrinsicWidth(), bmpIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(copy).drawBitmap(bmpIcon.getBitmap(), 0.0f, 0.0f, new Paint());
                Resources resources = ctx.getResources();
                drawable = new BitmapDrawable(resources, shiftHue(copy, hsv[0], hsv[1], task));
            } else {
                // Multiplying by opaque white keeps the colors; the filter is set on the source
                // drawable itself.
                bmpIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                Bitmap grayScaleBitmap = Bitmap.createBitmap(bmpIcon.getIntrinsicWidth(), bmpIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(grayScaleBitmap);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // A saturation of 0 in the matrix makes the paint draw the bitmap in grayscale.
                cm.setSaturation(0.0f);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                c.drawBitmap(bmpIcon.getBitmap(), 0.0f, 0.0f, paint);
                drawable = new BitmapDrawable(ctx.getResources(), grayScaleBitmap);
            }
        } else {
            // Non-bitmap drawables are drawn into an ARGB_8888 bitmap at their intrinsic size;
            // Bitmap.createBitmap throws if either size is not positive.
            BitmapDrawable bmp = new BitmapDrawable(ctx.getResources(), Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888));
            Canvas canvas = new Canvas(bmp.getBitmap());
            icon.setBounds(0, 0, bmp.getBitmap().getWidth(), bmp.getBitmap().getHeight());
            icon.draw(canvas);
            if (hsv[1] == 0.0f) {
                // The recursive call receives a BitmapDrawable with the same zero-saturation
                // color, so it takes the grayscale branch and recurses no further.
                drawable = applyHue(ctx, bmp, hueColor, task);
            } else {
                drawable = new BitmapDrawable(ctx.getResources(), shiftHue(bmp.getBitmap(), hsv[0], hsv[1], task));
            }
        }
        return drawable;
    }

    public static void loadHueIcon(final Context ctx, final ImageView imageView, final int iconId, final int hueColor) {
        // Resource id 0 is rejected and logged with a stack trace, and the view is left untouched.
        if (iconId == 0) {
            Log.w("3c.ui.utils", "Trying to set 0 icon", new Exception());
            return;
        }
        // the tag holds the loading task with the icon and color it loads
        Object[] tag = (Object[]) imageView.getTag(R.id.tag_hue);
        if (tag != null) {
            BackgroundTask<?, ?, ?> previousTask = (BackgroundTask<?, ?, ?>) tag[0];
            int previousIcon = (Integer) tag[1];
            int previousColor = (Integer) tag[2];
            // The same icon and color are already loading or shown, so no new task starts.
            if (previousIcon == iconId && previousColor == hueColor) {
                return;
            }
            if (previousTask != null) {
                // The previous task is cancelled without interrupting it, and the image is cleared
                // so the old icon is not shown while the new one loads.
                previousTask.cancel(false);
                imageView.setImageDrawable(null);
            }
        }
        // Tag layout is [task, iconId, hueColor], matching the reads above.
        imageView.setTag(R.id.tag_hue, new Object[]{new BackgroundTask<Void, Void, Void>() {
            public BitmapDrawable drawable;

            @Override
            public Void doInBackground(Void... params) {
                drawable = HueDrawables.getHueDrawable(ctx, iconId, hueColor);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                Object currentTag = imageView.getTag(R.id.tag_hue);
                // The result is applied only if this task is still the one in the tag, was not
                // cancelled, and the view still has a parent, so a reused view never shows a stale
                // icon.
                if (currentTag instanceof Object[] && ((Object[]) currentTag)[0] == this && !isCancelled()
                        && imageView.getParent() != null) {
                    imageView.setImageDrawable(drawable);
                    imageView.invalidate();
                }
            }
        }.executeUI(new Void[0]), iconId, hueColor});
    }

    /**
     * Sets each non-transparent pixel's hue to h and scales its saturation by s, keeping its
     * value, and returns a new bitmap; if the task is cancelled partway, the input bitmap is
     * returned unchanged.
     */
    public static Bitmap shiftHue(Bitmap bitmap, float h, float s, BackgroundTask<?, ?, ?> task) {
        int w = bitmap.getWidth();
        int h2 = bitmap.getHeight();
        int count = w * h2;
        int[] pixels = new int[count];
        float[] hsv = new float[3];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h2);
        for (int i = 0; i < count; i++) {
            int pixel = pixels[i];
            int alpha = pixel >> 24;
            if (alpha != 0) {
                // Cancellation is checked on every non-transparent pixel, so a superseded load
                // stops early.
                if (task != null && task.isCancelled()) {
                    return bitmap;
                }
                Color.colorToHSV(pixel, hsv);
                hsv[0] = h;
                // Example: with s = 0.5, a pixel of saturation 0.8 ends at 0.4.
                hsv[1] = hsv[1] * s;
                pixels[i] = Color.HSVToColor(alpha, hsv);
            }
        }
        return Bitmap.createBitmap(pixels, w, h2, Bitmap.Config.ARGB_8888);
    }
}
