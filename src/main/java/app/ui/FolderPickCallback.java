/*
 * Acts on the result of a backup selection for an OpenAppDialog. An empty or null selection closes
 * the dialog; otherwise the first picked entry goes to ColorUtil.handleFolder with a
 * ResultCallback bound to the same dialog.
 */
package app.ui;

import android.content.Context;

public final class FolderPickCallback implements SelectBackupDialog.BackupSelectionListener {
    public final OpenAppDialog dialog;

    public FolderPickCallback(OpenAppDialog dialog) {
        this.dialog = dialog;
    }

    public final void onFilesPicked(FileEntry[] files) {
        OpenAppDialog dialogRef = this.dialog;
        if (files == null || files.length <= 0) {
            dialogRef.dismiss();
        } else {
            // Only the first entry is used; any further picks are ignored.
            FileEntry folder = files[0];
            Context context = dialogRef.context;
            ResultCallback callback = new ResultCallback(dialogRef);
            ColorUtil.handleFolder(context, folder, callback);
        }
    }
}
