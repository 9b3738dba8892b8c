package app.ui;

import android.app.Dialog;

/**
 * Receives the end of a background operation. Subclasses override onResult; the plain callback
 * dismisses the dialog it was given.
 */
public class ResultCallback {
    public final Dialog dialog;

    public ResultCallback() {
        this(null);
    }

    public ResultCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onResult(boolean success, Object result) {
        if (dialog != null)
            dialog.dismiss();
    }
}
