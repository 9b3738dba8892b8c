/*
 * A LinearLayout for one detailed file-browser entry, with setters for icon, name, text style,
 * size, owner, modified time and permissions. setUnit stores a unit base and scale in public
 * fields, and setSize passes those two values with the byte count to
 * FormatUtils.formatSizeWithPrecision. So setUnit has to be called before setSize for the chosen
 * units to take effect, and a row that never had setUnit called formats with both values at zero.
 * setIcon(int) asks HueDrawables.loadHueIcon for the resource only when Prefs reports tinted
 * icons.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.FormatUtils;
import app.ui.HueDrawables;
import app.ui.Prefs;

import java.util.Date;

public class lib3c_browse_detailed extends LinearLayout {
    /**
     * Base and scale for size formatting, written only by setUnit and read by setSize.
     */
    public int unitBase;
    public int unitScale;

    @SuppressWarnings("unused")
    public lib3c_browse_detailed(Context context) {
        super(context);
    }

    public lib3c_browse_detailed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultTextColor() {
        throw null;
    }

    public void setIcon(Bitmap thumbnail) {
        throw null;
    }

    public void setIcon(int resid) {
        if (!Prefs.useTintedIcons()) throw null;
        HueDrawables.loadHueIcon(getContext(), null, resid, 0);
    }

    public void setFileName(String filename) {
        throw null;
    }

    public void setTextSize(float size) {
        throw null;
    }

    public void setTextColor(int color) {
        throw null;
    }

    @Override
    public void setBackgroundColor(int color) {
        throw null;
    }

    public void setSize(long size) {
        if (size == -3) throw null;
        if (size == -2) throw null;
        if (size == -1) throw null;
        FormatUtils.formatSizeWithPrecision(size, unitBase, unitScale);
        throw null;
    }

    public void setOwner(String owner) {
        throw null;
    }

    public void setModified(long time) {
        if (time == 0) throw null;

        Date date = new Date(time);
        FormatUtils.formatDateTime(getContext(), date);
        throw null;
    }

    public void setPermissions(String permissions) {
        throw null;
    }

    public void setUnit(int base, int scale) {
        unitBase = base;
        unitScale = scale;
    }

    public void setTextItalic(boolean italic) {
        throw null;
    }
}
