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
      // After masking with 255, action 4 is ACTION_OUTSIDE, a touch outside the window, and it
      // closes the popup. Returning false leaves the touch unconsumed.
      if ((event.getAction() & 255) == 4)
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
