/*
 * Click handler for a progress dialog. It closes the dialog and its activity, then sends a fixed
 * message to the progress service connection.
 */
package app.ui;

import android.content.DialogInterface;

import lib3c.ui.progress.lib3c_ui_progress;

public final class ProgressDialogClickListener implements DialogInterface.OnClickListener {
    public final lib3c_ui_progress progress;
    /** Sent to the progress service: 1 cancels the task, 2 moves it to a notification. */
    public final int message;

    public ProgressDialogClickListener(lib3c_ui_progress progress) {
        // Defaults the message to 1.
        this(progress, 1);
    }

    public ProgressDialogClickListener(lib3c_ui_progress progress, int message) {
        this.progress = progress;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        lib3c_ui_progress activity = progress;
        // The field is cleared after dismiss so the activity no longer holds the closed dialog.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        activity.finish();
        // Zero resource ids finish the activity with no exit animation.
        activity.overridePendingTransition(0, 0);
        // The message is sent only when a connection exists; otherwise the click just closes the
        // screen.
        if (activity.connection != null) {
            activity.connection.sendMessage(message);
        }
    }
}
