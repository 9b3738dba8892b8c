// Stand-in for the material calendar view library's CalendarGridView (not served by Maven Central):
// the grid of one month page that layout calendar_view_grid inflates.
package com.applandeo.materialcalendarview.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CalendarGridView extends GridView {
    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
