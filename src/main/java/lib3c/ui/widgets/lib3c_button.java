/*
 * Themed button that can strip its compound drawables. When the text-only-buttons preference is on
 * and the button has text, hideDrawables is set, and every compound-drawable setter override then
 * replaces the drawables with nulls. Both the constructor and setText recompute that flag. The
 * constructor also sets a default text size when XML gives none. It then applies the style index
 * from UiUtils.getButtonStyle: 0 makes the background transparent, and n > 0 uses
 * buttonBackgrounds[n - 1], with an accent tint for styles 13 and 14. Any index of 0 or more also
 * sets fixed padding and may change the text color to suit the light or dark theme.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import app.ui.ColorUtil;
import app.ui.Prefs;
import app.ui.UiUtils;

/**
 * Button that hides its compound drawables when it shows text (if enabled) and applies the themed button style
 */
public class lib3c_button extends lib3c_raw_button {
    /**
     * While the superclass constructor runs, the overrides below see this field as false, because
     * field initializers run only after super returns. Drawables from XML therefore survive
     * inflation, and the constructor body recomputes the flag afterwards.
     */
    public boolean hideDrawables = true; // hide them by default

    public lib3c_button(Context context) {
        this(context, null);
    }

    @SuppressLint("RestrictedApi")
    public lib3c_button(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Hide drawables on buttons that have text if text-only buttons are enabled
        if (Prefs.isTextOnlyButtons(context) && getText() != null && getText().length() != 0) {
            hideDrawables = true;
            // Calls the superclass setter directly to clear drawables that were applied during
            // inflation.
            super.setCompoundDrawables(null, null, null, null);
        } else {
            hideDrawables = false;
        }

        // Apply default text size to buttons that don't have one
        String font = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
        // Only an explicit android:textSize attribute counts, so a size coming from a style still
        // gets replaced. Example: a base size of 20 becomes 14 sp.
        if (font == null) {
            setTextSize(Prefs.getBaseTextSize() * 0.7f);
        }

        int themeStyle = UiUtils.getButtonStyle(context);
        // A negative style index skips all background, padding and text-color styling.
        if (themeStyle >= 0) {
            // Set custom button background
            if (themeStyle == 0) {
                this.setBackgroundColor(Color.TRANSPARENT);
            } else {
                Log.w("3c.ui", "Changing button background to " + (themeStyle - 1));
                // Style indexes are shifted by one: style 1 uses buttonBackgrounds[0].
                setBackgroundResource(UiUtils.buttonBackgrounds[themeStyle - 1]);
                // Set background tint for flat buttons
                if (themeStyle >= 13 && themeStyle <= 14) {
                    // Styles 13 and 14 (backgrounds 12 and 13) get the accent color multiplied
                    // onto their background.
                    setSupportBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                    setSupportBackgroundTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
                }
            }
            // Set padding for buttons
            float density = getContext().getResources().getDisplayMetrics().density;
            // Horizontal padding is 6 dp and vertical padding is 8 dp, truncated to whole pixels.
            // At density 1.5 that is 9 px by 12 px.
            int dp_3 = (int) (6 * density);
            int dp_4 = (int) (8 * density);
            setPadding(dp_3, dp_4, dp_3, dp_4);

            // Match text color to the button style and the theme
            boolean dark = (themeStyle - 1) % 2 == 0;
            boolean light = Prefs.isLightTheme();
            // The text color changes only when the style's parity differs from the theme. Style 1
            // gives true, which matches a light theme, so nothing changes. Style 2 gives false, so
            // a light theme sets primary_text_light. Style 0 gives (-1) % 2 = -1 in Java, which is
            // false.
            if (dark != light) {
                if (light)
                    this.setTextColor(ColorUtil.getColor(getContext(), android.R.color.primary_text_light));
                else
                    this.setTextColor(ColorUtil.getColor(getContext(), android.R.color.primary_text_dark));
            }
        }
    }

    /**
     * Each drawable setter below follows the same rule. The drawables become nulls only when the
     * preference is on and hideDrawables is set; otherwise the arguments pass through. The
     * preference is read on every call, so switching it off lets drawables through even while the
     * flag is still set.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        if (Prefs.isTextOnlyButtons(getContext()))
            if (hideDrawables) {
                super.setCompoundDrawables(null, null, null, null);
                return;
            }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        if (Prefs.isTextOnlyButtons(getContext()))
            if (hideDrawables) {
                super.setCompoundDrawables(null, null, null, null);
                return;
            }
        super.setCompoundDrawablesRelative(start, top, end, bottom);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        if (Prefs.isTextOnlyButtons(getContext()))
            if (hideDrawables) {
                super.setCompoundDrawables(null, null, null, null);
                return;
            }
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (Prefs.isTextOnlyButtons(getContext()))
            if (hideDrawables) {
                super.setCompoundDrawables(null, null, null, null);
                return;
            }
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        if (Prefs.isTextOnlyButtons(getContext()))
            if (hideDrawables) {
                super.setCompoundDrawables(null, null, null, null);
                return;
            }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top,
                                                        int right, int bottom) {
        if (Prefs.isTextOnlyButtons(getContext()))
            if (hideDrawables) {
                super.setCompoundDrawables(null, null, null, null);
                return;
            }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Recomputes hideDrawables after each text change. Empty or null text only clears the flag and
     * does not restore drawables removed earlier, so callers must set them again.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (Prefs.isTextOnlyButtons(getContext()) && text != null && text.length() != 0) {
            hideDrawables = true;
            super.setCompoundDrawables(null, null, null, null);
        } else {
            hideDrawables = false;
        }
    }
}
