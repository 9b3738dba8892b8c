/*
 * Renders text with an outline by stacking nine TextViews from an inflated layout, all showing the
 * same text. The eight non-center views share a translucent outline color chosen from the app
 * context's night mode, while the center view keeps its own color. setText and setTextSize change
 * all nine views so they stay aligned. setTextColor changes only the center view, and
 * setOutlineColor changes only the other eight. From XML the constructor reads android:text as a
 * resource, android:textColor, and android:layout_gravity, and copies that gravity onto every
 * inner view.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ccc71.um.R;

import lib3c.lib3c;

/**
 * A custom FrameLayout view that changes the outer layers color depending on night mode
 */
public class lib3c_bordered_text extends FrameLayout {

    /**
     * Only this view receives setTextColor; the other eight views are the outline.
     */
    public final TextView centerText;
    public final TextView leftText;
    public final TextView rightText;
    public final TextView topText;
    public final TextView bottomText;
    public final TextView topLeftText;
    public final TextView topRightText;
    public final TextView bottomLeftText;
    public final TextView bottomRightText;

    public lib3c_bordered_text(@NonNull final Context context) {
        this(context, null);
    }

    /**
     * Outside edit mode, lib3c.getAppContext() must already be set before construction.
     */
    public lib3c_bordered_text(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        // Layout items
        final View view = FrameLayout.inflate(context, R.layout.lib3c_bordered_text, this);

        // Get layout items
        this.centerText = view.findViewById(R.id.tv_center);
        this.leftText = view.findViewById(R.id.tv_left);
        this.rightText = view.findViewById(R.id.tv_right);
        this.topText = view.findViewById(R.id.tv_top);
        this.bottomText = view.findViewById(R.id.tv_bottom);
        this.topLeftText = view.findViewById(R.id.tv_top_left_text);
        this.topRightText = view.findViewById(R.id.tv_top_right_text);
        this.bottomLeftText = view.findViewById(R.id.tv_bottom_left_text);
        this.bottomRightText = view.findViewById(R.id.tv_bottom_right_text);

        // Set outline color as a function of night mode
        final boolean isLightMode = !this.isInEditMode() && (lib3c.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;
        // isInEditMode() short-circuits first, so a layout-editor preview never touches lib3c's
        // app context and always gets the dark outline 0x88000000. On a device in NIGHT_NO mode,
        // the outline is 0x88FFFFFF instead.
        final int outlineColor = isLightMode ? (int) 0x88FFFFFF : (int) 0x88000000;
        this.leftText.setTextColor(outlineColor);
        this.rightText.setTextColor(outlineColor);
        this.topText.setTextColor(outlineColor);
        this.bottomText.setTextColor(outlineColor);
        this.topLeftText.setTextColor(outlineColor);
        this.topRightText.setTextColor(outlineColor);
        this.bottomLeftText.setTextColor(outlineColor);
        this.bottomRightText.setTextColor(outlineColor);

        // Load attributes
        if (attrs != null) {
            // A missing android:text yields 0, which setText(int) turns into an empty string
            // rather than a failed string lookup.
            this.setText(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0));
            // A missing textColor keeps the center's current color, and applies only to
            // centerText.
            this.setTextColor(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", this.centerText.getCurrentTextColor()));
            // Reads the widget's own layout_gravity and applies it to all nine inner views so the
            // stacked texts keep the same alignment. A missing attribute gives 0,
            // Gravity.NO_GRAVITY. The casts below require the inner views' params to be
            // FrameLayout.LayoutParams.
            final int layoutGravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_gravity", 0);
            Log.d("3c.ui", "set layout gravity " + layoutGravity);

            ((FrameLayout.LayoutParams) this.centerText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.leftText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.rightText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.topText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.bottomText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.topLeftText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.topRightText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.bottomLeftText.getLayoutParams()).gravity = layoutGravity;
            ((FrameLayout.LayoutParams) this.bottomRightText.getLayoutParams()).gravity = layoutGravity;
        }
    }

    /**
     * Changes only the center text; use setOutlineColor for the rest.
     */
    public void setTextColor(int color) {
        this.centerText.setTextColor(color);
    }

    /**
     * Every copy must share one size; otherwise the outline copies would no longer line up with
     * the center. TextView.setTextSize(float) interprets the value in sp.
     */
    public void setTextSize(float size) {
        this.centerText.setTextSize(size);
        this.leftText.setTextSize(size);
        this.rightText.setTextSize(size);
        this.topText.setTextSize(size);
        this.bottomText.setTextSize(size);
        this.topLeftText.setTextSize(size);
        this.topRightText.setTextSize(size);
        this.bottomLeftText.setTextSize(size);
        this.bottomRightText.setTextSize(size);
    }

    public void setText(CharSequence text) {
        this.centerText.setText(text);
        this.leftText.setText(text);
        this.rightText.setText(text);
        this.topText.setText(text);
        this.bottomText.setText(text);
        this.topLeftText.setText(text);
        this.topRightText.setText(text);
        this.bottomLeftText.setText(text);
        this.bottomRightText.setText(text);
    }

    /**
     * Resource id 0 means "no text" and clears all nine views.
     */
    public void setText(int textResource) {
        if (textResource != 0)
            this.setText(this.getContext().getString(textResource));
        else
            this.setText("");
    }

    /**
     * Leaves centerText's color unchanged.
     */
    public void setOutlineColor(int color) {
        this.leftText.setTextColor(color);
        this.rightText.setTextColor(color);
        this.topText.setTextColor(color);
        this.bottomText.setTextColor(color);
        this.topLeftText.setTextColor(color);
        this.topRightText.setTextColor(color);
        this.bottomLeftText.setTextColor(color);
        this.bottomRightText.setTextColor(color);
    }
}
