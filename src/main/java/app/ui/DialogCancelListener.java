/*
 * On cancel, dismisses the stored dialog (not the one passed in) and hands a null result to the
 * FileCopyTask given at construction.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final FileCopyTask presenter;
    public final AlertDialog dialog;

    public DialogCancelListener(FileCopyTask presenter, AlertDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
        presenter.setResult(null);
    }
}
