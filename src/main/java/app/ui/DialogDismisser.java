/*
 * Polls a DonateDialog on the given handler: once it is showing, dismisses it; until then, reposts
 * itself every 100 ms.
 */
package app.ui;

import android.os.Handler;

public class DialogDismisser implements Runnable {
    public final DonateDialog dialog;
    public final Handler handler;

    public DialogDismisser(DonateDialog dialog, Handler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        } else {
           this.handler.postDelayed(this, 100L);
        }

    }
}
