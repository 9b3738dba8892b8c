/*
 * Progress bar whose determinate and indeterminate drawables take the accent colour on Android 5.0
 * and later; older releases and the editor preview keep the theme's tint.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.ui.Prefs;

/**
 * Progress bar drawn in the accent colour.
 */
public class lib3c_progress_bar extends ProgressBar {
    public lib3c_progress_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both tint list setters exist only from API 21.
        if (!isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList accent = ColorStateList.valueOf(Prefs.getAccentColor());
            setProgressTintList(accent);
            setIndeterminateTintList(accent);
        }
    }
}
