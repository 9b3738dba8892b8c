/*
 * Keeps a ColorPickerDialog in step when a color changes, by pushing the new color into both of
 * its views and then into updateColor.
 */
package app.ui;

public final class ColorPickerBinder implements ColorPickerDialog.ColorCallback {
    public final ColorPickerDialog picker;

    public ColorPickerBinder(ColorPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public final void onColorChanged(int color) {
        ColorPickerDialog pickerDialog = this.picker;
        // Picker and palette views receive the same value, so neither shows a stale color.
        pickerDialog.pickerView.setInitialColor(color);
        pickerDialog.paletteView.setInitialColor(color);
        pickerDialog.updateColor(color, false);
    }
}
