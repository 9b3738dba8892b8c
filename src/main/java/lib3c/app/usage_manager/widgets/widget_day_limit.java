/*
 * Provides a daily time limit input made of an hour picker (0 to 23) and a minute picker (0 to
 * 59), inflated from a layout into this LinearLayout. getLimitMinutes and setLimitMinutes convert
 * between the two picker values and a total minute count. Each change on either picker makes the
 * attached listener, cast to task_limit, refresh its summary.
 */
package lib3c.app.usage_manager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ccc71.um.R;

import lib3c.app.usage_manager.activities.task_limit;

public class widget_day_limit extends LinearLayout implements NumberPicker.OnValueChangeListener {
	public NumberPicker hourPicker;
	public NumberPicker minutePicker;
	public DayLimitListener listener;

	public widget_day_limit(Context context) {
		this(context, null);
	}

	public widget_day_limit(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.task_limit_day, this, true);

		hourPicker = findViewById(R.id.np_daily_hour);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setOnValueChangedListener(this);

		minutePicker = findViewById(R.id.np_daily_minute);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setOnValueChangedListener(this);

		// An android:text attribute in the XML tag sets the title, the same as a later setText
		// call.
		if (attrs != null) {
			String string = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
			if (string != null) {
				((TextView) findViewById(R.id.h_day_title)).setText(string);
			}
		}
	}

	public interface DayLimitListener {
	}

	/**
	 * The total is hours times 60 plus minutes, so 2 h 15 m gives 135, and the range is 0 to 1439.
	 */
	public int getLimitMinutes() {
		int minutes = 0;
		minutes += minutePicker.getValue();
		minutes += hourPicker.getValue() * 60;
		return minutes;
	}

	@Override
	public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
		if (listener != null) {
			int dailyMinutes = getLimitMinutes();
			task_limit limit = ((task_limit) listener);
			// The Exception is created only so the log line carries the caller's stack.
			Log.w("3c.app.um", "Day limit changed " + dailyMinutes + " / " + this, new Exception());
			limit.updateSummary();
		}
	}

	/**
	 * Inverse of getLimitMinutes: 135 sets hour 2 and minute 15.
	 */
	public void setLimitMinutes(long minutes) {
		hourPicker.setValue((int) (minutes / 60));
		minutePicker.setValue((int) (minutes % 60));
	}

	public void setText(String string) {
		((TextView) findViewById(R.id.h_day_title)).setText(string);
	}
}
