package app.ui;

public class DismissCallback extends AbstractActionListener {
    public final DialogHolder dialogHolder;

    public DismissCallback(DialogHolder dialogHolder) {
        super();
        this.dialogHolder = dialogHolder;
    }

    /**
     * Ignores the flag and always dismisses the held dialog.
     */
    @Override
    public void onChanged(boolean param) {
        dialogHolder.dialog.dismiss();
    }
}
