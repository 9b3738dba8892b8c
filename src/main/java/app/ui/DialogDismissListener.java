package app.ui;

import android.content.DialogInterface;
import android.util.Log;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final MessageDialog dialog;
   public final DialogId dialogId;

   public DialogDismissListener(MessageDialog dialog, DialogId dialogId) {
      this.dialog = dialog;
      this.dialogId = dialogId;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      MessageDialog owner = this.dialog;
      DialogId id = this.dialogId;
      StringBuilder message = new StringBuilder();
      Log.w("3c.ui", message.append("Dialog ").append(id).append(" dismissed").toString());
      // The ordinal is boxed, so remove(Object) drops that key rather than the entry at that
      // index.
      MessageDialog.openDialogs.remove(Integer.valueOf(id.ordinal()));
      MessageDialog.Listener listener = owner.listener;
      // Any dismissal reports false to the listener, so it is handled like a cancel.
      if (listener != null) {
         listener.onResult(false);
      }
   }
}
