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
      YesNoDialog owner = this.dialog;
      CleanupAction id = this.dialogId;
      StringBuilder message = new StringBuilder();
      Log.w("3c.ui", message.append("Dialog ").append(id).append(" dismissed").toString());
      // The ordinal is boxed, so remove(Object) drops that key rather than the entry at that
      // index.
      YesNoDialog.dismissedDialogs.remove(Integer.valueOf(id.ordinal()));
      YesNoDialog.Callback listener = owner.callback;
      // Any dismissal reports false to the listener, so it is handled like a cancel.
      if (listener != null) {
         listener.onResult(false);
      }
   }
}
