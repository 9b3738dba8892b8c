/*
 * Draws one drawable nine times in an inflated FrameLayout layout: a center copy plus eight copies
 * held in the left, right, top, bottom and four corner fields. The eight copies share one outline
 * tint, and the center copy gets its own. The constructor picks the outline tint from the
 * night-mode setting of lib3c's app context: translucent white in light mode, translucent black
 * otherwise. setImageResource changes all nine copies together so they always show the same
 * drawable. setTintColor(int) recolors only the center copy, and setOutlineColor recolors only the
 * eight others.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import ccc71.um.R;

import lib3c.lib3c;

/**
 * A custom FrameLayout view that changes the outer layers color depending on night mode
 */
public class lib3c_bordered_image extends FrameLayout {
    /**
     * Assigned once in the constructor from the inflated layout. Only this copy takes the color
     * passed to setTintColor(int).
     */
    public final AppCompatImageView centerImage;
    public final AppCompatImageView leftImage;
    public final AppCompatImageView rightImage;
    public final AppCompatImageView topImage;
    public final AppCompatImageView bottomImage;
    public final AppCompatImageView topLeftImage;
    public final AppCompatImageView topRightImage;
    public final AppCompatImageView bottomLeftImage;
    public final AppCompatImageView bottomRightImage;

    public lib3c_bordered_image(@NonNull final Context context) {
        this(context, null);
    }

    /**
     * Reads night mode through lib3c.getAppContext() rather than the passed context, so that app
     * context must already be set when this view is created.
     */
    public lib3c_bordered_image(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        // Layout items
        final View view = FrameLayout.inflate(context, R.layout.lib3c_bordered_image, this);

        // Get layout items
        this.centerImage = view.findViewById(R.id.tv_center);
        this.leftImage = view.findViewById(R.id.tv_left);
        this.rightImage = view.findViewById(R.id.tv_right);
        this.topImage = view.findViewById(R.id.tv_top);
        this.bottomImage = view.findViewById(R.id.tv_bottom);
        this.topLeftImage = view.findViewById(R.id.tv_top_left_text);
        this.topRightImage = view.findViewById(R.id.tv_top_right_text);
        this.bottomLeftImage = view.findViewById(R.id.tv_bottom_left_text);
        this.bottomRightImage = view.findViewById(R.id.tv_bottom_right_text);

        // Set outline color as a function of night mode
        final boolean isLightMode = (lib3c.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;
        // Only UI_MODE_NIGHT_NO counts as light, so an undefined mode gets the dark outline.
        // Example: NIGHT_YES (0x20) masked with 0x30 is 0x20, not 0x10, so the outline is
        // 0x88000000, which is black at alpha 136 of 255.
        final int outlineColor = isLightMode ? (int) 0x88FFFFFF : (int) 0x88000000;
        this.setTintColor(this.leftImage, outlineColor);
        this.setTintColor(this.leftImage, outlineColor);
        this.setTintColor(this.rightImage, outlineColor);
        this.setTintColor(this.topImage, outlineColor);
        this.setTintColor(this.bottomImage, outlineColor);
        this.setTintColor(this.topLeftImage, outlineColor);
        this.setTintColor(this.topRightImage, outlineColor);
        this.setTintColor(this.bottomLeftImage, outlineColor);
        this.setTintColor(this.bottomRightImage, outlineColor);

        // Load attributes
        if (attrs != null) {
            // A missing android:src yields resource 0, and a missing android:color yields 0, which
            // is fully transparent; under MULTIPLY that hides the center copy.
            this.setImageResource(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
            this.setTintColor(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "color", 0));
        } else {
            // Without XML attributes, the center copy is tinted with the opposite of the outline
            // shade, black in light mode and white otherwise, so it stands out against the
            // outline.
            this.setImageResource(R.drawable.loading);

            // Set center image color as a function of night mode
            this.setTintColor(isLightMode ? Color.BLACK : Color.WHITE);
        }
    }

    /**
     * Applies a single-state ColorStateList whose empty state set matches every view state. API 21
     * and later use the platform image tint; older versions use AppCompat's restricted support
     * tint, hence the lint suppression. MULTIPLY scales each drawable pixel by the color, so white
     * areas take the color and black areas stay black.
     */
    @SuppressLint("RestrictedApi")
    public void setTintColor(@NonNull final AppCompatImageView imageView, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintMode(PorterDuff.Mode.MULTIPLY);
            imageView.setImageTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{color}));
        } else {
            imageView.setSupportImageTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{color}));
            imageView.setSupportImageTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Leaves the eight outline copies unchanged.
     */
    public void setTintColor(int color) {
        this.setTintColor(this.centerImage, color);
    }

    /**
     * All nine copies get the same resource so they stay identical in shape.
     */
    public void setImageResource(int resource) {
        this.centerImage.setImageResource(resource);
        this.leftImage.setImageResource(resource);
        this.rightImage.setImageResource(resource);
        this.topImage.setImageResource(resource);
        this.bottomImage.setImageResource(resource);
        this.topLeftImage.setImageResource(resource);
        this.topRightImage.setImageResource(resource);
        this.bottomLeftImage.setImageResource(resource);
        this.bottomRightImage.setImageResource(resource);
    }

    /**
     * Overrides the night-mode outline chosen in the constructor. The center copy keeps its tint.
     */
    public void setOutlineColor(int color) {
        this.setTintColor(this.leftImage, color);
        this.setTintColor(this.leftImage, color);
        this.setTintColor(this.rightImage, color);
        this.setTintColor(this.topImage, color);
        this.setTintColor(this.bottomImage, color);
        this.setTintColor(this.topLeftImage, color);
        this.setTintColor(this.topRightImage, color);
        this.setTintColor(this.bottomLeftImage, color);
        this.setTintColor(this.bottomRightImage, color);
    }
}
