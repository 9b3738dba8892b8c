/*
 * Answers the overlay permission prompt. On confirmation it opens the system screen for granting
 * the draw-over-other-apps permission; if the launch fails, it logs the error and builds a
 * not-available dialog instead.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import ccc71.um.R;

public final class OverlayPermissionCallback implements YesNoDialog.Callback {
   public final LimitListFragment fragment;

   public OverlayPermissionCallback(LimitListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResult(boolean confirmed) {
      LimitListFragment owner = this.fragment;
      if (confirmed) {
         try {
            Intent intent = new Intent();
            intent.setAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            // startActivity throws ActivityNotFoundException when no activity handles the action,
            // and the catch below turns that into the fallback dialog.
            owner.startActivity(intent);
         } catch (Exception e) {
            Log.e("3c.app.um", "Failed to start activity to manage overlay permission", e);
            new YesNoDialog(owner.getActivity(), R.string.text_not_available, null, false, false);
         }
      }

   }
}
