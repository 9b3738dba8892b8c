/*
 * Runs after a yes/no prompt. On yes it opens the system folder-tree picker so the user can grant
 * persistable access, starting at targetPath where the API allows. The answer comes back to the
 * activity's result handler under requestCode.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import ccc71.um.R;

import java.io.File;

public final class SafPermissionRequest implements YesNoDialog.Callback {
    public final String targetPath;
    public final Activity activity;
    public final int requestCode;

    public SafPermissionRequest(String targetPath, Activity activity, int requestCode) {
        this.targetPath = targetPath;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onResult(boolean accepted) {
        // A "no" answer does nothing.
        if (!accepted) {
            return;
        }
        Intent request = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Asks for a grant that can be persisted, so access can outlast the current session.
        request.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists only from API 26, so older devices open the picker at its
        // default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            request.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.fromFile(new File(targetPath)));
        }
        try {
            activity.startActivityForResult(request, requestCode);
        } catch (Exception ex) {
            Log.e("3c.ui", "Cannot grant URI on this device", ex);
            UiUtils.showToastResId(activity, R.string.text_op_failed, false);
        }
    }
}
