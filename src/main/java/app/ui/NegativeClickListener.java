package app.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;

/**
 * The No button of YesNoDialog. Its answer is never stored, since a checked "don't ask" box
 * disables this button.
 */
public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final YesNoDialog dialog;
    public final CheckBox checkBox;
    public final CleanupAction dialogType;

    public NegativeClickListener(YesNoDialog dialog, CheckBox checkBox, CleanupAction dialogType) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.dialogType = dialogType;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Log.w("3c.ui", "Dialog " + this.dialogType + " dismissed");
        YesNoDialog.dismissedDialogs.remove(Integer.valueOf(this.dialogType.ordinal()));
        if (this.dialog.callback != null) {
            this.dialog.callback.onResult(false);
            this.dialog.callback = null;
        }
    }
}
