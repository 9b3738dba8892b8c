package app.ui;

import android.content.DialogInterface;

import lib3c.ui.progress.lib3c_ui_progress;

/**
 * "Background" button of the progress screen: closes it and lets the service show a notification.
 */
public final class BackgroundClickListener implements DialogInterface.OnClickListener {
    public final lib3c_ui_progress progress;

    public BackgroundClickListener(lib3c_ui_progress progress) {
        this.progress = progress;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        lib3c_ui_progress activity = progress;
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
        if (activity.connection != null) {
            activity.connection.sendMessage(2);
        }
    }
}
