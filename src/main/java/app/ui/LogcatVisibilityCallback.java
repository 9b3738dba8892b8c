/*
 * Shows or hides the dialog's logcat button as the enabled state changes and makes the dialog
 * handle its clicks. It then refreshes the dialog's buttons, even when the button view is absent.
 */
package app.ui;

import android.view.View;

import ccc71.um.R;

public class LogcatVisibilityCallback extends AbstractActionListener {
   public final OpenAppDialog owner;

   public LogcatVisibilityCallback(OpenAppDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public void onChanged(boolean enabled) {
      View view = owner.findViewById(R.id.button_logcat);
      if (view != null) {
         if (enabled) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(owner);
         } else {
            view.setVisibility(View.GONE);
         }
      }
      owner.updateButtons();
   }
}
