/*
 * Shared dialog click listener, exposed as noOp, whose onClick ignores both the dialog and the
 * button index.
 */
package app.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final DialogInterface.OnClickListener noOp = new NoOpClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
