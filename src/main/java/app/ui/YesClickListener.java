package app.ui;

import android.app.AlertDialog;
import android.view.View;

public final class YesClickListener implements View.OnClickListener {

    public final FileCopyTask host;
    public final AlertDialog dialog;
    public final FileEntry result;

    public YesClickListener(FileCopyTask fileCopyTask, AlertDialog dialog, FileEntry result) {
        this.host = fileCopyTask;
        this.dialog = dialog;
        this.result = result;
    }

    /**
     * Dismisses the dialog first, then records the chosen entry on the task and sets resultReady.
     */
    @Override
    public final void onClick(View v)
    {
        this.dialog.dismiss();
        this.host.result = this.result;
        this.host.resultReady = true;
    }
}
