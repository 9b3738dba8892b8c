/*
 * Closes the dialog, sets the shared UiUtils2.overwriteAll flag and hands item to owner as its
 * result. resultReady is set after result, so the flag never turns true before the value is in
 * place.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final FileCopyTask owner;
    public final AlertDialog dialog;
    public final FileEntry item;

    public ConfirmClickListener(FileCopyTask owner, AlertDialog dialog, FileEntry item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        UiUtils2.overwriteAll = true;
        owner.result = item;
        owner.resultReady = true;
    }
}
