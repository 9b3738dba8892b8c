/*
 * Wraps Dialog.show in a Runnable so the dialog can be shown later.
 */
package app.ui;

import android.app.Dialog;

public final class ShowDialogRunnable implements Runnable {
    public final Dialog dialog;

    public ShowDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.show();
    }
}
