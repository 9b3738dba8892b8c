package app;

import app.ui.ColorPickerDialog;

/**
 * Listener of the colour wheel's centre. It carries the dialog to which the wheel reports the
 * chosen colour.
 */
public final class ColorSelectionHandler implements ColorPickerDialog.OnColorSelectedListener {
    public final ColorPickerDialog dialog;

    public ColorSelectionHandler(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }
}
