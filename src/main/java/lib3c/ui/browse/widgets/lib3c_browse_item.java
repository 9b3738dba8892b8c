/*
 * A LinearLayout row for the browse dialog: an icon view followed by a single-line name. Only the
 * three-argument constructor creates iconView and nameView, and every setter works on those two
 * views. Icons go through HueDrawables when Prefs reports tinted icons and are plain resources
 * otherwise, both at construction and in setIcon(int). The name's first text color is saved so
 * setDefaultTextColor can restore it after setTextColor changes it.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.HueDrawables;
import app.ui.Prefs;
import app.ui.UiUtils;

import lib3c.ui.widgets.lib3c_text_view;

/**
 *         Browse Dialog Entry
 *         Icon, Name
 */
public class lib3c_browse_item extends LinearLayout {

    public AppCompatImageView iconView;
    public TextView nameView;
    /**
     * Read right after nameView is created, before any setTextColor call, so it holds the view's
     * original color.
     */
    public int defaultTextColor;

    public lib3c_browse_item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_browse_item(Context context) {
        super(context);
    }

    public lib3c_browse_item(Context context, int iconid, String text) {
        super(context);
        float scale = getResources().getDisplayMetrics().density;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new AppCompatImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (Prefs.useTintedIcons())
            HueDrawables.loadHueIcon(context, iconView, iconid, 0);
        else
            iconView.setImageResource(iconid);
        // 5dp padding and a 42dp square icon, for example 15 px and 126 px at density 3.0.
        int padding = (int) (scale * 5);
        iconView.setPadding(padding, padding, padding, padding);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42,
                getResources().getDisplayMetrics());
        LayoutParams iconparams = new LayoutParams(size, size);
        this.addView(iconView, iconparams);
        ((LayoutParams) iconView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        nameView = new lib3c_text_view(getContext());
        nameView.setSingleLine();
        // Middle ellipsis keeps both the start and the end of a long file name visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        nameView.setText(text);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        // MATCH_PARENT lets the name fill the row after the fixed-size icon.
        LayoutParams nameparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(nameView, nameparams);
        defaultTextColor = nameView.getTextColors().getDefaultColor();
    }

    public void setDefaultTextColor() {
        nameView.setTextColor(defaultTextColor);
    }

    public void setIcon(Bitmap thumb) {
        // clear hue from the icon view
        HueDrawables.clearHueTag(iconView);
        // show real icon or preview
        iconView.setImageBitmap(thumb);
    }

    public void setIcon(int resid) {
        // Same tint choice as the constructor, checked again on every call so the current
        // preference applies.
        Context context = getContext();
        if (Prefs.useTintedIcons())
            // load hue icon
            HueDrawables.loadHueIcon(context, iconView, resid, 0);
        else
            // load plain icon
            iconView.setImageResource(resid);
    }

    public void setFileName(String filename) {
        nameView.setText(filename);
    }

    public void setTextSize(float size) {
        nameView.setTextSize(size);
    }

    public void setTextColor(int color) {
        nameView.setTextColor(color);
    }

    public void setTextItalic(boolean italic) {
    	UiUtils.setItalic(nameView, italic);
    }
}
