/*
 * Check box tinted with the accent colour, with the preferred base text size unless its layout
 * sets android:textSize; setPreventTouch turns its own touch handling off.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.ui.Prefs;

/**
 * Check box in the accent colour. With preventTouch set it ignores touches, so the row holding it
 * gets the click.
 */
public class lib3c_check_box extends AppCompatCheckBox {
    public boolean preventTouch = false;

    public lib3c_check_box(Context context) {
        this(context, null);
    }

    public lib3c_check_box(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, where Prefs is not read.
        if (!isInEditMode()) {
            setSupportButtonTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
            if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null)
                setTextSize(Prefs.getBaseTextSize());
        }
    }

    /**
     * Clearing clickable and focusable as well as ignoring touches keeps the box showing its state
     * while it takes no input; passing false restores both.
     */
    public void setPreventTouch(boolean prevent) {
        preventTouch = prevent;
        setClickable(!prevent);
        setFocusable(!prevent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (preventTouch)
            return false;
        return super.onTouchEvent(event);
    }
}
