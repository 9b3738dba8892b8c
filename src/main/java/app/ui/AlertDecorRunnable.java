/*
 * Requests layout on every view under an alert dialog's window decor view, by walking it
 * recursively through UiUtils.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.ViewGroup;

public final class AlertDecorRunnable implements Runnable {
    public final AlertDialog dialog;

    public AlertDecorRunnable(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override 
    public final void run() {
        UiUtils.requestLayoutRecursive((ViewGroup) this.dialog.getWindow().getDecorView());
    }
}
