package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import lib3c.ui.widgets.lib3c_drop_down;

public final class TouchDismissListener implements View.OnTouchListener {

   public TouchDismissListener(lib3c_drop_down dropDown) {
      this.dropDown = dropDown;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // ACTION_OUTSIDE, a touch outside the window, closes the popup. Returning false leaves the
      // touch unconsumed.
      if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_OUTSIDE)
      {
         PopupWindow popup = dropDown.popup;
         if (popup != null)
         {
            popup.dismiss();
         }
      }
      return false;
   }

   public final lib3c_drop_down dropDown;
}
