package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Seek bar holding a voltage in mV. The range grows to fit a larger value.
 */
public class lib3c_voltage_bar extends lib3c_seek_bar {
    public lib3c_voltage_bar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoltage(int voltage) {
        if (voltage > getMax())
            setMax(voltage);
        setProgress(voltage);
    }
}
