/*
 * Click handler for a yes/no dialog. It stores the do-not-ask choice when the check box is ticked,
 * drops the dialog's type from the tracked dialogs and reports a positive result to the callback
 * once.
 */
package app.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final YesNoDialog dialog;
    public final CleanupAction dialogType;
    public final CheckBox checkBox;

    public PermissionDialogClickListener(YesNoDialog dialog, CleanupAction dialogType, CheckBox checkBox) {
        this.dialog = dialog;
        this.dialogType = dialogType;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        /* Check if we don't show this window automatically any more */
        if (dialogType != CleanupAction.PERMANENT && checkBox.isChecked()) {
            // Only types other than PERMANENT store the check box choice; PERMANENT dialogs ignore
            // it.
            YesNoDialog.setDoNotAsk(dialogType, true);
        }
        /* Remove from currently shown dialogs */
        Log.w("3c.ui", "Dialog " + this.dialogType + " dismissed");
        // Entries are keyed by the dialog type's ordinal boxed as an Integer.
        YesNoDialog.dismissedDialogs.remove(Integer.valueOf(this.dialogType.ordinal()));
        /* Mark as done */
        if (this.dialog.callback != null) {
            // The result is true whichever button was pressed, since which is not read; clearing
            // the callback means a second click reports nothing.
            this.dialog.callback.onResult(true);
            /* avoid leaking callbacks */
            this.dialog.callback = null;
        }
    }
}
