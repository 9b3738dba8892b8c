/*
 * Seek bar whose progress and thumb are tinted with the accent colour on Android 5.0 and later;
 * lib3c_voltage_bar builds on it.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.ui.Prefs;

/**
 * Seek bar whose progress and thumb take the accent colour.
 */
public class lib3c_seek_bar extends AppCompatSeekBar {
    public lib3c_seek_bar(Context context) {
        this(context, null);
    }

    public lib3c_seek_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The progress and thumb tint setters need API 21; the layout preview keeps the default
        // colours.
        if (!isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList accent = ColorStateList.valueOf(Prefs.getAccentColor());
            setProgressTintList(accent);
            setThumbTintList(accent);
        }
    }
}
