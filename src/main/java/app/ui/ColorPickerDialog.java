package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.ColorSelectionHandler;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_color_view;

/**
 * Colour picker: a hue wheel whose centre chooses the colour, a swatch with the colour's value,
 * Cancel and OK. An optional extra button moves the picker to a preset colour, such as the default.
 */
public class ColorPickerDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * Receives the chosen colour.
     */
    public interface ColorCallback {
        void onColorChanged(int color);
    }

    /**
     * Listener of the wheel's centre; the wheel finds the dialog through ColorSelectionHandler.
     */
    public interface OnColorSelectedListener {
    }

    public final ColorCallback colorCallback;
    public int color;
    public int extraColor;
    public lib3c_color_view pickerView;
    public ColorSwatch paletteView;
    public LinearLayout buttons;
    public Button extraButton;

    public ColorPickerDialog(Activity activity, ColorCallback callback, int color) {
        super(activity);
        this.colorCallback = callback;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        pickerView = new lib3c_color_view(activity);
        pickerView.setOnColorChangeUpdater(new ColorListener(this));
        pickerView.setOnColorSelectedListener(new ColorSelectionHandler(this));
        layout.addView(pickerView);
        paletteView = new ColorSwatch(activity);
        layout.addView(paletteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttons = UiUtils2.createButtonLayout(activity, this, false);
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // After theming, which would recolour the swatch text
        updateColor(color, true);
    }

    /**
     * Stores the colour; with updateViews, also moves the wheel and the swatch to it.
     */
    public void updateColor(int color, boolean updateViews) {
        this.color = color;
        if (updateViews) {
            pickerView.setInitialColor(color);
            paletteView.setInitialColor(color);
        }
    }

    public void setTitleAndDefault(int title, int defaultColor) {
        setTitle(title);
        setExtraButton(R.string.button_reset, defaultColor);
    }

    /**
     * Adds, or relabels, the button that moves the picker to color. Its text is drawn in that
     * colour.
     */
    public void setExtraButton(int text, int color) {
        extraColor = color;
        if (extraButton == null) {
            extraButton = new AppCompatButton(getContext());
            extraButton.setOnClickListener(this);
            buttons.addView(extraButton, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        extraButton.setText(text);
        extraButton.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        if (v == extraButton) {
            updateColor(extraColor, true);
            return;
        }
        // OK (button1) reports the colour, Cancel only closes
        if (v.getId() == android.R.id.button1 && colorCallback != null)
            colorCallback.onColorChanged(color);
        dismiss();
    }

    /**
     * Shows a colour and its value.
     */
    public static class ColorSwatch extends AppCompatTextView {
        public ColorSwatch(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }

        public void setInitialColor(int color) {
            setBackgroundColor(color);
            setText(String.format("#%08X", color));
            // dark text on light colours
            setTextColor(Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000 ? Color.BLACK : Color.WHITE);
        }
    }
}
