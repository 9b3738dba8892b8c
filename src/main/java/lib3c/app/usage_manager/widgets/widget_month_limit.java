/*
 * Provides a monthly time limit input as a day picker (0 to 20) and an hour picker (0 to 23),
 * converted to and from a total minute count. Only the day picker has a listener, and it switches
 * the days title between its singular and plural text.
 */
package lib3c.app.usage_manager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ccc71.um.R;

public class widget_month_limit extends LinearLayout implements NumberPicker.OnValueChangeListener {
	public NumberPicker hourPicker;
	public NumberPicker dayPicker;
	public TextView daysTitle;

	public widget_month_limit(Context context) {
		this(context, null);
	}

	public widget_month_limit(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.task_limit_month, this, true);

		daysTitle = findViewById(R.id.tv_days_title);

		hourPicker = findViewById(R.id.np_monthly_hour);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);

		dayPicker = findViewById(R.id.np_monthly_day);
		dayPicker.setMinValue(0);
		dayPicker.setMaxValue(20);
		dayPicker.setOnValueChangedListener(this);
	}

	/**
	 * Computes (hours + days × 24) × 60, so 2 days 5 hours gives 3180.
	 */
	public int getLimitMinutes() {
		int minutes = 0;
		minutes += hourPicker.getValue();
		minutes += dayPicker.getValue() * 24;
		minutes *= 60;
		return minutes;
	}

	@Override
	public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
		// Values 0 and 1 use the singular text, and anything above 1 uses the plural.
		if (newVal > 1)
			daysTitle.setText(R.string.text_jours);
		else
			daysTitle.setText(R.string.text_jour);
	}

	public void setLimitMinutes(long minutes) {
		// Minutes are cut to whole hours first, so 3190 becomes 53 hours, then 2 days and 5 hours.
		minutes /= 60;
		dayPicker.setValue((int) (minutes / 24));
		hourPicker.setValue((int) (minutes % 24));
	}
}
