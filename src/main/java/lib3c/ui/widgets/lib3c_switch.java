/*
 * Switch whose thumb and track take the accent colour when checked, and fixed colours otherwise.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.Prefs;

/**
 * Switch whose thumb and track take the accent colour when on.
 */
public class lib3c_switch extends SwitchCompat {
    public lib3c_switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // ColorStateList uses the first matching state set, so checked comes first and the
            // empty set catches every other state.
            int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
            int off = Prefs.isLightTheme() ? 0xFFECECEC : 0xFFB9B9B9;
            setThumbTintList(new ColorStateList(states, new int[]{Prefs.getAccentColor(), off}));
            // Masking with 0x80FFFFFF keeps the RGB bits and only the top alpha bit, so an opaque
            // accent (alpha 0xFF) gets alpha 0x80.
            setTrackTintList(new ColorStateList(states, new int[]{Prefs.getAccentColor() & 0x80FFFFFF, 0x80808080}));
        }
    }
}
