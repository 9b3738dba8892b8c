/*
 * Dismiss listener that sets the drop-down's popup field to null when its popup window closes, so
 * the widget stops referring to the dismissed window.
 */
package app.ui;

import android.widget.PopupWindow;

import lib3c.ui.widgets.lib3c_drop_down;

public final class DropDownDismissListener implements PopupWindow.OnDismissListener
{
  // === Instance Fields ===
  public final lib3c_drop_down dropDown;

  // final onDismiss() implementation
  @Override
  public final void onDismiss() {
    this.dropDown.popup = null;
  }

  // === Constructors ===
  public DropDownDismissListener(lib3c_drop_down dropDown) {
    this.dropDown = dropDown;
  }
}
