/*
 * Draws a horizontal level bar from an inflated layout with a level view and an empty view that
 * share a LinearLayout by weight, plus a value label. setPercent rewrites the two weights in place
 * through the stored layout params. setColor tints the level part, and setText shows or hides the
 * label.
 */
package lib3c.app.usage_manager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ccc71.um.R;

public class widget_level extends LinearLayout {
	public View rootView;
    public View emptyView;
    /**
     * Kept from the inflated children so setPercent can change their weights without looking the
     * views up again.
     */
    public LinearLayout.LayoutParams emptyParams;
    public View levelView;
    public LinearLayout.LayoutParams levelParams;
    public TextView valueView;

    public widget_level(Context context) {
		this(context, null);
	}

	public widget_level(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		rootView = inflater.inflate(R.layout.widget_level, this, true);

		emptyView = rootView.findViewById(R.id.empty);
		emptyParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();

		levelView = rootView.findViewById(R.id.level);
		levelParams = (LinearLayout.LayoutParams) levelView.getLayoutParams();
		
		valueView = rootView.findViewById(R.id.value);
	}
	
	public void setColor(int color) {
		levelView.setBackgroundColor(color);
	}
	
	
	/**
	 * The larger side keeps weight 50 and the other side shrinks. For example, 80 gives level 50
	 * and empty 20, and 30 gives empty 50 and level 30. requestLayout applies the changed params.
	 */
	public void setPercent(int percent) {
		// At exactly 50 both weights become 1, which gives the same even split as 50 and 50.
		if (percent == 50) {
			emptyParams.weight = 1;
			levelParams.weight = 1;
		}
		else if (percent > 50) {
			levelParams.weight = 50;
			emptyParams.weight = 100-percent;
		}
		else {
			emptyParams.weight = 50;
			levelParams.weight = percent;
		}
		requestLayout();
	}
	
	public void setText(String string) {
		if (string != null) {
			valueView.setText(string);
			valueView.setVisibility(VISIBLE);
		} else {
			valueView.setText("0m");
			valueView.setVisibility(INVISIBLE);
		}
	}

	public void setTextSize(float textSize) {
		valueView.setTextSize(textSize);
		
	}
}
