package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import lib3c.ui.widgets.lib3c_drop_time;

public final class DropTimeTouchListener implements View.OnTouchListener {
    public final lib3c_drop_time dropTime;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        lib3c_drop_time lib3c_drop_time = this.dropTime;
        // ACTION_OUTSIDE closes the popup
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_OUTSIDE) {
            // Masking with ACTION_MASK drops the pointer-index bits before the compare.
            // popupWindow may be null.
            PopupWindow popupWindow = lib3c_drop_time.popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
        // Returning false leaves the event to the view's other handling.
        return false;
    }

    public DropTimeTouchListener(lib3c_drop_time datetimepicker) {
        this.dropTime = datetimepicker;
    }
}
