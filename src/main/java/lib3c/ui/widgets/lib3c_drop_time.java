/*
 * Shows a time as button text and lets the user pick a new one from a drop-down popup. A click on
 * the button inflates a popup holding a TimePicker and an OK button. The first layout pass of that
 * popup may dismiss it and show it again so it fits on screen. OK routes back through onClick into
 * onTimeChanged, which updates the date, the text and the listener, then closes the popup.
 * setCurrentTime must give a non-null date before updateText or a click, because both read date
 * directly.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.ColorUtil;
import app.ui.DrawableUtils;
import app.ui.Prefs;
import app.ui.UiUtils;
import app.ui.DropTimeTouchListener;

import ccc71.um.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class lib3c_drop_time extends AppCompatButton implements
View.OnClickListener, TimePicker.OnTimeChangedListener, PopupWindow.OnDismissListener, ViewTreeObserver.OnGlobalLayoutListener
{
    public TimeChangeListener listener = null;

    public Date    date = null;
    public PopupWindow popupWindow = null;
    public TimePicker  timePicker = null;
    public View contentView = null;

    public interface TimeChangeListener {
        void onTimeChanged2(lib3c_drop_time view, int hour, int minute);
    }

    public lib3c_drop_time(Context context) {
        this(context, null);
    }

    public lib3c_drop_time(final Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode())
            setCompoundDrawablesWithIntrinsicBounds(0, 0, Prefs.isLightTheme() ? R.drawable.dropdown_light : R.drawable.dropdown_dark, 0);
        else
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_dark, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isInEditMode())
            setCompoundDrawableTintList(ColorStateList.valueOf(Prefs.getAccentColor()));

        // Ten density-independent pixels converted to pixels; at density 2.0 this is 20 px, used
        // for both drawable padding and horizontal padding.
        int spacing = (int) (10 * getResources().getDisplayMetrics().density);

        setMaxLines(1);
        setCompoundDrawablePadding(spacing);
        setPadding(spacing, 0, spacing, 0);
        setMinHeight(0);
        setTextSize(0.7f * Prefs.getBaseTextSize());
        setOnClickListener(this);

        // Get item specific data
        if (attrs != null) {
            String icon = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
            // An android:src written as "@" plus a decimal resource id replaces the default arrow
            // drawable. Any text that is not an integer makes parseInt throw, and the default
            // drawable stays.
            if (icon != null && icon.startsWith("@"))
                try {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, Integer.parseInt(icon.substring(1)), 0);
                } catch (Exception ignored) {
                }
        }

        if (!isInEditMode())
            UiUtils.themeButton(this, context);

        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    /**
     * Picks the pattern from the system 24-hour setting, so 14:05 shows as "14:05" or as "02:05
     * PM" (the AM/PM marker follows the default locale).
     */
    public final void updateText() {
        String dformat;
        if (DateFormat.is24HourFormat(getContext()))
            dformat = "HH:mm";
        else
            dformat = "hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(dformat, Locale.getDefault());
        String text = sdf.format(date);
        setText(text);
    }

    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void onClick(View view) {
        // Clicks from anything other than this button come from the popup's OK button, which
        // commits the picker's current values.
        if (view != this) {
            onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            return;
        }

        Context context = getContext();
        // Sets the dialog theme on the context before inflating, so the popup layout is built with
        // that theme.
        context.setTheme(UiUtils.getDialogThemeStyle());

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.at_drop_time, null, false);

        timePicker = contentView.findViewById(R.id.tp_time);
        timePicker.setCurrentHour(date.getHours());
        timePicker.setCurrentMinute(date.getMinutes());
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        timePicker.setBackground(null);

        lib3c_button okButton = contentView.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        // Not focusable at construction; focus and touch are enabled afterwards so the picker gets
        // input, while INPUT_METHOD_NOT_NEEDED keeps the soft keyboard from opening.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        Log.d("3c.ui", "Showing drop down time with height: " + popupWindow.getHeight() + " vs " + popupWindow.getMaxAvailableHeight(this));
        popupWindow.setTouchInterceptor(new DropTimeTouchListener(this));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        // color the picker's first header view with the accent color
        View first = timePicker.getChildAt(0);
        if (first instanceof ViewGroup)
            first = ((ViewGroup) first).getChildAt(0);

        // Only a header view that already has a background is recolored, so picker layouts without
        // a drawn header are left alone.
        if (first != null && first.getBackground() != null) {
            first.setBackgroundColor(Prefs.getAccentColor());
        }

        LinearLayout ll = contentView.findViewById(R.id.ll);
        int dark = ColorUtil.getColor(context, android.R.color.background_dark);
        int light = ColorUtil.getColor(context, android.R.color.background_light);
        // The popup, the inner layout and the picker get the theme's own background color, and the
        // content view gets the opposite one behind them.
        if (Prefs.isLightTheme()) {
            popupWindow.setBackgroundDrawable(DrawableUtils.getDrawable(context, android.R.color.background_light));
            contentView.setBackgroundColor(dark);
            ll.setBackgroundColor(light);
            timePicker.setBackgroundColor(light);
        } else {
            popupWindow.setBackgroundDrawable(DrawableUtils.getDrawable(context, android.R.color.background_dark));
            contentView.setBackgroundColor(light);
            ll.setBackgroundColor(dark);
            timePicker.setBackgroundColor(dark);
        }

        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(this);
        popupWindow.setOnDismissListener(this);
        // Registered after showing, so onGlobalLayout runs once the popup's real size is known.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDismiss() {
        popupWindow = null;
    }

    @Override
    public void onGlobalLayout() {
        // Needs contentView from onClick. Runs once per click, because the listener removes itself
        // before the popup is shown again; otherwise each re-show would trigger it again.
        Context context = contentView.getContext();

        // remove ourselves
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // compute height
        int viewHeight = contentView.getHeight();
        if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
            int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0)
                Log.d("3c.ui", "Getting nav bar height: " + context.getResources().getDimensionPixelSize(id));
        }

        // Compute the bottom anchor position
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        int[] location = new int[2];
        getLocationOnScreen(location);
        int bottom = getHeight() + location[1];
        // yoff is the highest screen row at which the popup still fits below its top. For example,
        // a 1920 px screen and an 800 px popup give 1120, which is clamped to 0 when the popup is
        // taller than the screen.
        int yoff = heightPixels - viewHeight + 0;
        if (yoff < 0) yoff = 0;
        Log.d("3c.ui", "Getting popup height details: " + bottom + " / " + yoff + " using screen " + heightPixels + " / 0 / " + viewHeight);

        // Compute the right anchor position
        int viewWidth = contentView.getWidth();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Right edge the popup would have if aligned with the button's left edge.
        int right = location[0] + viewWidth;
        Log.d("3c.ui", "Getting popup width details: " + right + " / " + widthPixels + " / " + viewWidth);

        // If we need to move
        if (bottom > yoff || right > widthPixels) {
            PopupWindow window = popupWindow;
            if (window != null) {
                window.dismiss();
                // dismissing clears the field, keep the same window
                popupWindow = window;
                if (right > widthPixels)
                    window.setWidth(viewWidth);
                // showAsDropDown offsets are relative to the button's bottom-left corner, so both
                // differences are negative when a move is needed.
                popupWindow.showAsDropDown(this, widthPixels - right, yoff - bottom);
            }
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        Log.d("3c.ui", "Time changed to:" + hour + ":" + minute);
        if (date.getMinutes() != minute || date.getHours() != hour) {
            date.setMinutes(minute);
            date.setHours(hour);
            updateText();

            if (listener != null) {
                listener.onTimeChanged2(this, hour, minute);
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setCurrentTime(Date value) {
        // The field keeps the caller's Date object itself, so later picks mutate that same object
        // through setHours and setMinutes. An equal date skips the text refresh.
        if (date == null || !date.equals(value)) {
            date = value;
            updateText();

            // Keeps an already inflated picker in step with the new value.
            if (timePicker != null) {
                timePicker.setCurrentHour(value.getHours());
                timePicker.setCurrentMinute(value.getMinutes());
            }

        }
    }

    public void setOnTimeChanged(TimeChangeListener listener) {
        this.listener = listener;
    }
}
