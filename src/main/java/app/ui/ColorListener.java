/*
 * Forwards a changed color to the dialog: its picker and palette views both take it as their
 * initial color, then updateColor runs with false.
 */
package app.ui;

public final class ColorListener implements ColorPickerDialog.ColorCallback {

   public final ColorPickerDialog picker;

   public ColorListener(ColorPickerDialog picker) {
      this.picker = picker;
   }

   @Override
   public final void onColorChanged(int color) {
      ColorPickerDialog picker = this.picker;
      picker.pickerView.setInitialColor(color);
      picker.paletteView.setInitialColor(color);
      picker.updateColor(color, false);
   }
}
