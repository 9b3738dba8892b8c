/*
 * A DialogFragment that shows whatever Dialog the caller assigned to its dialog field, and
 * forwards cancellation to an optional listener. Callers set dialog and cancelListener directly
 * before calling show. onCreateDialog then returns that dialog, or a fallback AlertDialog that is
 * built lazily.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

public class CancellableDialogFragment extends DialogFragment {
    @Nullable
    public Dialog alertDialog;
    /**
     * Optional; when it is null, cancelling the dialog triggers nothing here.
     */
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    @Override
    public void onCancel(@RecentlyNonNull DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            return dialog2;
        }
        // no dialog was supplied: fall back to an empty one that is never shown
        setShowsDialog(false);
        // Built once and kept, so repeated onCreateDialog calls return the same fallback instance.
        if (this.alertDialog == null) {
            this.alertDialog = new AlertDialog.Builder(getActivity()).create();
        }
        return this.alertDialog;
    }

    @Override
    public void show(@RecentlyNonNull FragmentManager fragmentManager, @Nullable String str) {
        super.show(fragmentManager, str);
    }
}
