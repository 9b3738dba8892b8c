package app;

import app.ui.ColorPickerDialog;

/**
 * Holds only the dialog it belongs to and adds no methods of its own: the colour wheel finds the
 * dialog through it.
 */
public final class ColorSelectionHandler implements ColorPickerDialog.OnColorSelectedListener {
    public final ColorPickerDialog dialog;

    public ColorSelectionHandler(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }
}
