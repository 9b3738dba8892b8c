package app.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Overwrite prompt "no": dismisses the dialog and answers null, so only this file is skipped.
 */
public final class NoClickListener implements View.OnClickListener {
    public final FileCopyTask task;
    public final AlertDialog dialog;

    public NoClickListener(FileCopyTask task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        task.setResult(null);
    }
}
