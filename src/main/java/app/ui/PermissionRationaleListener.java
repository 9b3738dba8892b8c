package app.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Requests the permissions once the user has read why they are needed, whether the note was
 * acknowledged or dismissed, so that the system's answer always follows. The fragment, when given,
 * makes the request so that it receives the result.
 */
public final class PermissionRationaleListener implements YesNoDialog.Callback {
    public final String[] permissions;
    public final Fragment fragment;
    public final int requestCode;
    public final Activity activity;

    public PermissionRationaleListener(String[] permissions, Fragment fragment, int requestCode, Activity activity) {
        this.permissions = permissions;
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean ok) {
        if (fragment != null)
            fragment.requestPermissions(permissions, requestCode);
        else
            activity.requestPermissions(permissions, requestCode);
    }
}
