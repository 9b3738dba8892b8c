/*
 * Action listener that dismisses the held dialog on any change, whatever the boolean value.
 */
package app.ui;

public class DismissCallback extends AbstractActionListener {
    public final OpenAppDialog dialogHolder;

    public DismissCallback(OpenAppDialog dialogHolder) {
        super();
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onChanged(boolean param) {
        dialogHolder.dismiss();
    }
}
