/*
 * Click handler that closes the dialog first, then cancels the copy task with false and gives it a
 * null result.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public final class ClickDismissListener implements View.OnClickListener {
    public final FileCopyTask task;
    public final AlertDialog dialog;

    public ClickDismissListener(FileCopyTask task, AlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.task.cancel(false);
        this.task.setResult(null);
    }
}
