package app.ui;

import android.view.ViewTreeObserver;

import lib3c.ui.shortcuts.lib3c_shortcut_create;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final lib3c_shortcut_create.Loader host;

    @Override
    public final void onGlobalLayout() {
        // one more layout pass once the list is laid out, not one after every pass
        this.host.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.host.contentView.requestLayout();
    }

    public GlobalLayoutListener(lib3c_shortcut_create.Loader host) {

        this.host = host;
    }
}
