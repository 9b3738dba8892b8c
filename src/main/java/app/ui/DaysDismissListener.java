package app.ui;

import android.widget.PopupWindow;

import lib3c.ui.widgets.lib3c_drop_days;

public final class DaysDismissListener implements PopupWindow.OnDismissListener {
    public final lib3c_drop_days dropDays;

    public DaysDismissListener(lib3c_drop_days dropDays) {
        this.dropDays = dropDays;
    }

    @Override
    public final void onDismiss() {
        // Clears the drop-days' reference to the popup once it is dismissed.
        this.dropDays.popup = null;
    }
}
