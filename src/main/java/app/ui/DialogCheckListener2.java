/*
 * Links a compound button to the AlertDialog held by a YesNoDialog. It reads the dialog's negative
 * button on every check change, so the dialog must already have created its buttons when the user
 * toggles.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CompoundButton;

public final class DialogCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    public final YesNoDialog dialog;

    public DialogCheckListener2(YesNoDialog yesNoDialog) {
        this.dialog = yesNoDialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        YesNoDialog yesNoDialog = this.dialog;
        // Checking the box disables the negative button; unchecking re-enables it.
        yesNoDialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(!z);
    }
}
