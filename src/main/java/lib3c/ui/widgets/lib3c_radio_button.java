/*
 * Radio button tinted with the accent colour and, unless its layout sets android:textSize, sized
 * to the preferred base text size.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.ui.Prefs;

/**
 * Radio button in the accent colour and the preferred text size.
 */
public class lib3c_radio_button extends AppCompatRadioButton {
    public lib3c_radio_button(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            setSupportButtonTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
            // Looks up textSize in the android namespace; a null attrs, as for a button built in
            // code, also takes the preferred size.
            if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null)
                setTextSize(Prefs.getBaseTextSize());
        }
    }
}
