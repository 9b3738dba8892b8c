package app.ui;

/**
 * Holds only the dialog it belongs to and adds no methods of its own.
 */
public final class PurchaseDialogListener implements ColorPickerDialog.OnColorSelectedListener {
    public final ColorPickerDialog owner;

    public PurchaseDialogListener(ColorPickerDialog owner) {
        this.owner = owner;
    }
}
