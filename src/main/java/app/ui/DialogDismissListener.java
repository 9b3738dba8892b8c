/*
 * When a YesNoDialog is dismissed, removes its id from YesNoDialog.dismissedDialogs and reports a
 * negative answer to the dialog's callback, if it has one.
 */
package app.ui;

import android.content.DialogInterface;
import android.util.Log;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final YesNoDialog dialog;
   public final CleanupAction dialogId;

   public DialogDismissListener(YesNoDialog dialog, CleanupAction dialogId) {
      this.dialog = dialog;
      this.dialogId = dialogId;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      Log.w("3c.ui", "Dialog " + this.dialogId + " dismissed");
      // Boxing the ordinal makes a List remove the matching value rather than the element at that
      // index.
      YesNoDialog.dismissedDialogs.remove(Integer.valueOf(this.dialogId.ordinal()));
      YesNoDialog.Callback listener = this.dialog.callback;
      if (listener != null) {
         listener.onResult(false);
      }
   }
}
