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
        FileCopyTask fileCopyTask = this.task;
        AlertDialog alertDialog = this.dialog;
        // Cancels without interrupting, then reports a null result, so the finish handling still
        // runs for a cancelled copy.
        alertDialog.dismiss();
        fileCopyTask.cancel(false);
        fileCopyTask.setResult(null);
    }
}
