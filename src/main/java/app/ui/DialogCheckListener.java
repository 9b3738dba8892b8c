/*
 * Disables the negative button of the YesNoDialog's underlying dialog while the watched compound
 * button is checked, and enables it again when it is unchecked.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CompoundButton;

public final class DialogCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final YesNoDialog dialog;

    public DialogCheckListener(YesNoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(!isChecked);
    }
}
