package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.Prefs;

/**
 * Thin line in the theme's text colour at half opacity.
 */
public class lib3c_separator_view extends View {
    public lib3c_separator_view(Context context) {
        this(context, null);
    }

    public lib3c_separator_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(isInEditMode() ? 0x80808080 : Prefs.getTextColor() & 0x80FFFFFF);
    }
}
