package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Drawable helpers: resource lookup, flat icons drawn in one colour, usage-bar backgrounds.
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Draws the resource at its intrinsic size with every visible pixel in color.
     */
    public static BitmapDrawable getTintedDrawable(Context context, int resId, int color) {
        Drawable icon = getDrawable(context, resId).mutate();
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // Flat icon in the accent colour
    public static void setTintedIcon(ImageView view, int resId) {
        view.setImageDrawable(getTintedDrawable(view.getContext(), resId, Prefs.getAccentColor()));
    }

    // Flat icon in the theme's text colour
    public static void setIcon(ImageView view, int resId) {
        view.setImageDrawable(getTintedDrawable(view.getContext(), resId, Prefs.getTextColor()));
    }

    /**
     * Bar segment: the colour fading to a darker shade at the bottom, with slightly rounded corners.
     */
    public static Drawable createBarDrawable(int color) {
        GradientDrawable bar = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{color, Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4)});
        bar.setCornerRadius(2);
        return bar;
    }

    // Same bar with each channel halved
    public static Drawable createDarkBarDrawable(int color) {
        return createBarDrawable(Color.argb(Color.alpha(color), Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2));
    }
}
