package app.ui;

import android.widget.CompoundButton;

public final class DialogCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    public final YesNoDialog dialog;

    public DialogCheckListener2(YesNoDialog yesNoDialog) {
        this.dialog = yesNoDialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        YesNoDialog yesNoDialog = this.dialog;
        // Button -2 is BUTTON_NEGATIVE. Checking the box disables it; unchecking re-enables it.
        yesNoDialog.dialog.getButton(-2).setEnabled(!z);
    }
}
