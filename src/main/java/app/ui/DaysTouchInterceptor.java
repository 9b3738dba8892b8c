package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import lib3c.ui.widgets.lib3c_drop_days;

public final class DaysTouchInterceptor implements View.OnTouchListener {
    public final lib3c_drop_days dropDays;

    public DaysTouchInterceptor(lib3c_drop_days dropDays) {
        this.dropDays = dropDays;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_OUTSIDE closes the popup; the touch is never consumed.
        if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            PopupWindow popup = dropDays.popup;
            if (popup != null)
                popup.dismiss();
        }
        return false;
    }
}
