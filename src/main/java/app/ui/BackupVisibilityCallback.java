package app.ui;

import android.view.View;

import ccc71.um.R;

public class BackupVisibilityCallback extends ResultCallback {
    public final OpenAppDialog dialog;

    public BackupVisibilityCallback(OpenAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean root, Object appsObj) {
        // Shows the backup button only with root and a non-empty FileEntry[] result. The layout is
        // refreshed only when the button exists.
        View button = dialog.findViewById(R.id.button_open_backup);
        if (button != null) {
            if (root && ((FileEntry[]) appsObj).length != 0) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            dialog.updateButtons();
        }
    }
}
