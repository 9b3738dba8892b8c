/*
 * A horizontal control for choosing a temperature, laid out as a value label, a minus button, a
 * seek bar and a plus button. temperature holds the raw value, and stepSize divides it both for
 * the displayed number and for the seek bar progress, offset by minValue. The buttons and the end
 * of a seek drag all go through applyTemperature. It rounds toward zero to a multiple of stepSize
 * and optionally passes the value through temperatureFilter in a BackgroundTask before storing it.
 * While a drag is active, tracking makes setTemperature ignore outside updates until the applied
 * value arrives.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.BackgroundTask;
import app.ui.Prefs;

import ccc71.um.R;

public class lib3c_temperature extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public TextView valueText;
    public AppCompatImageView minusButton;
    public SeekBar seekBar;
    public AppCompatImageView plusButton;
    /**
     * Held in raw units; dividing by stepSize gives the shown value and the seek bar position.
     */
    public float temperature;
    public int minValue = 0;
    public int maxValue = 100;
    public float dragValue;
    /**
     * Raw units per displayed unit and per seek bar position; setDisplayDivider sets it.
     */
    public int stepSize = 1;
    public TemperatureFilter temperatureFilter;
    /**
     * True from the start of a seek drag until applyTemperature stores a value, so outside updates
     * cannot move the bar under the finger.
     */
    public boolean tracking = false;

    public interface TemperatureFilter {
        float filter(lib3c_temperature who, float value);
    }

    public lib3c_temperature(Context context) {
        this(context, null);
    }

    public lib3c_temperature(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean light = (!isInEditMode() && Prefs.isLightTheme());
        // rows by default
        setOrientation(LinearLayout.HORIZONTAL);

        valueText = new lib3c_text_view(context);
        valueText.setGravity(Gravity.CENTER);
        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        // These margins are raw pixels, while the buttons below use margins in dp.
        layout.setMargins(5, 0, 2, 0);
        addView(valueText, layout);

        minusButton = new AppCompatImageView(context);
        minusButton.setId(R.id.button_minus);
        minusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (light) {
            minusButton.setImageResource(R.drawable.holo_minus_light);
        }
        else {
            minusButton.setImageResource(R.drawable.holo_minus);
        }
        minusButton.setOnClickListener(this);
        LayoutParams buttonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        final float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (5 * scale);
        buttonLayout.setMargins(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        buttonLayout.gravity = Gravity.CENTER;
        addView(minusButton, buttonLayout);

        seekBar = new lib3c_seek_bar(context);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setMax(maxValue - minValue);
        layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        layout.setMargins(4, 0, 4, 0);
        layout.gravity = Gravity.CENTER;
        addView(seekBar, layout);

        plusButton = new AppCompatImageView(context);
        plusButton.setId(R.id.button_plus);
        plusButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (light) {
            plusButton.setImageResource(R.drawable.holo_plus_light);
        }
        else {
            plusButton.setImageResource(R.drawable.holo_plus);
        }
        plusButton.setOnClickListener(this);
        // The plus button shares the minus button's layout params, so both get the same 5 dp
        // margins.
        addView(plusButton, buttonLayout);

        // buttons are always visible
        plusButton.setVisibility(VISIBLE);
        minusButton.setVisibility(VISIBLE);

        // The layout editor shows a sample value.
        if (isInEditMode()) setTemperature(32.5f);
    }

    public void setTextSize(float size) {
        valueText.setTextSize(size);
    }

    public void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
        // The bar has one position per displayed unit between min and max, and the current value
        // is placed again against the new range.
        seekBar.setMax(maxValue - minValue);
        setTemperature(temperature);
    }

    public void setDisplayDivider(int divider) {
        if (stepSize != divider) {
            stepSize = divider;
        }
    }

    public void setTemperature(float temp) {
        if (!tracking) {
            temperature = temp;
            // For example, a temperature of 450 with step 10 and min 20 gives progress 45 - 20 =
            // 25.
            seekBar.setProgress((int) (temperature / stepSize - minValue));
            if (isInEditMode()) {
                valueText.setText((float) (int) (temperature / stepSize) + "°C");
            } else {
                valueText.setText(Prefs.formatTemperature(this.getContext(), (int) (temperature / stepSize)));
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        valueText.setEnabled(enabled);
        minusButton.setEnabled(enabled);
        plusButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    public final void applyTemperature(float temp) {
        if (temperatureFilter != null) {
            new BackgroundTask<Void, Void, Void>() {
                public float temper;

                {
                    // Rounds toward zero to a multiple of stepSize, so 457 with step 10 becomes
                    // 450 and -457 becomes -450.
                    temper = ((int)(temp / stepSize)) * stepSize;
                }

                @Override
                public Void doInBackground(Void... values) {
                    // The filter may replace the value; the result is stored in onPostExecute,
                    // which also ends tracking first so setTemperature accepts it.
                    temper = temperatureFilter.filter(lib3c_temperature.this, temper);
                    return null;
                }

                @Override
                public void onPostExecute(Void v) {
                    tracking = false;
                    setTemperature(temper);
                }
            }.execute();
        } else {
            int temper = ((int)(temp / stepSize)) * stepSize;
            tracking = false;
            setTemperature(temper);
        }
    }

    public float getTemperature() {
        return temperature;
    }

    @Override
    public void onClick(View v) {
        float temper = temperature;
        int id = v.getId();
        if (id == R.id.button_plus) {
            // One click moves by one step in raw units, which is one displayed unit.
            temper += stepSize;
        }
        else if (id == R.id.button_minus) {
            temper -= stepSize;
        }

        applyTemperature(temper);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reverses the progress mapping: progress 25 with min 20 and step 10 gives (25 + 20) × 10
        // = 450.
        float temper = (progress + minValue) * stepSize;
        if (temper != dragValue) {
            // Only user drags update dragValue and the label, so progress set by setTemperature
            // does not change them.
            if (fromUser) {
                dragValue = temper;
                valueText.setText(Prefs.formatTemperature(this.getContext(), (int) (temper / stepSize)));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starts from the current value, so a drag that does not move applies the same temperature
        // again.
        dragValue = temperature;
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The last value dragged to is applied when the finger lifts, and that also clears
        // tracking.
        applyTemperature(dragValue);
    }

    public void setOnTemperatureChanged(TemperatureFilter callback) {
        temperatureFilter = callback;
    }
}
