/*
 * On a dialog button press, reads the text field as a whole number and sets it on the voltage bar,
 * leaving the bar as it was if the text does not parse.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import lib3c.ui.widgets.lib3c_voltage_bar;

public final class VoltageInputListener implements DialogInterface.OnClickListener
{
    public final lib3c_voltage_bar voltageBar;
    public final EditText           input;
    
    public VoltageInputListener(lib3c_voltage_bar voltageBar, EditText input) {
        super();
        this.voltageBar = voltageBar;
        this.input = input;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        lib3c_voltage_bar bar = voltageBar;
        // Empty or non-numeric input makes parseInt throw NumberFormatException, and this handler
        // ignores such input.
        int value;
        try {
            value = Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Any value that parses, negative or large, is passed on unchanged.
        bar.setVoltage(value);
    }
}
