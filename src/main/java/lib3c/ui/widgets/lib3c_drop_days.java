/*
 * A button that shows the chosen week days as a comma-separated label and, when clicked, opens a
 * popup with seven checkable day rows and an OK button. The selection is held two ways: as a bit
 * mask in selectedDays and as one boolean per day in checkedDays. setSelectedDays turns the mask
 * into both the boolean array and the label text, and hands the array to the adapter when one
 * exists. A click on the button itself builds and shows the popup. A click arriving from any other
 * view, such as the OK button, reads the adapter's checks back, rebuilds the mask, closes the
 * popup and notifies onOkListener.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.DayCheckAdapter;
import app.ui.DaysDismissListener;
import app.ui.DaysTouchInterceptor;
import app.ui.FormatUtils;
import app.ui.Prefs;
import app.ui.UiUtils;

import ccc71.um.R;

import java.text.DateFormat;

/**
 * A button widget that shows a popup list of week days to select.
 */
public class lib3c_drop_days extends AppCompatButton implements View.OnClickListener
{
	/** The popup window. */
	public PopupWindow popup = null;
	
	/** The entries list. */
	public String[] dayNames = null;
	
	/** The entries check selection. */
	public boolean[] checkedDays = null;

	/** The user selected days. */
	public int selectedDays = 0;

	/** The adapter. */
	public DayCheckAdapter adapter = null;
	
	/** OK icon listener to use */
	public OnOkListener onOkListener = null;
	
	/**
	 * Instantiates a new drop down.
	 *
	 * @param context
	 *          the context to use
	 */
	public lib3c_drop_days(Context context)
	{
		this(context, null);
	}

	/**
	 * Instantiates a new drop down.
	 *
	 * @param context
	 *          the context to use
	 * @param attrs
	 *          the attributes
	 */
	public lib3c_drop_days(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// reading the shared format makes sure the date helpers are loaded
		DateFormat format = FormatUtils.dateFormat;
		// Index i here pairs with FormatUtils.calendarDays[i], and bit i of selectedDays refers to
		// the same day, so the name order fixes the meaning of each mask bit.
		dayNames = new String[7];
		for (int i=0; i<dayNames.length; i++) {
			dayNames[i] = DateUtils.getDayOfWeekString(FormatUtils.calendarDays[i], DateUtils.LENGTH_LONG);
		}
		checkedDays = new boolean[dayNames.length];

		// Ten density-independent pixels are converted to pixels, so a density of 2.0 gives 20 px
		// of padding and icon gap.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		
		if (!isInEditMode()) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, Prefs.isLightTheme() ? R.drawable.dropdown_light : R.drawable.dropdown_dark, 0);
 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setCompoundDrawableTintList(ColorStateList.valueOf(Prefs.getAccentColor()));
            }
        }
        else
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_dark, 0);
		
		setMaxLines(1);
		setCompoundDrawablePadding(padding);
		setPadding(padding, 0, padding, 0);
		setMinHeight(0);

		setTextSize(Prefs.getBaseTextSize() * 0.7f);
		
		setOnClickListener(this);
		
		if (attrs!=null)
		{
			// An android:src value of "@" followed by a decimal resource id replaces the themed
			// dropdown icon. A value that parseInt rejects throws, the exception is swallowed, and
			// the icon set above stays.
			String attr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
			if (attr!=null && attr.startsWith("@"))
			{
				try
				{
					int resid = Integer.parseInt(attr.substring(1));
					setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
				}
				catch (Exception e) 
				{
				}
			}
		}
		setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		
		if (!isInEditMode())
		    UiUtils.themeButton(this, context);
	}

	/**
	 * When clicked, produce an options popup.
	 *
	 * @param v
	 *             the view requesting the action
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override public void onClick(View v)
	{
		// Both this button and the OK button inside the popup use this object as their click
		// listener, so this test separates opening the popup from confirming it.
		if (v==this)
		{
			Context context = getContext();
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setPadding(1, 1, 1, 1);

			ListView listView = new ListView(context);

			// The adapter is assigned before setSelectedDays runs, so that call passes the current
			// checks into the new adapter.
			adapter = new DayCheckAdapter(this, dayNames, null);
			setSelectedDays(selectedDays);
			listView.setAdapter(adapter);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			linearLayout.addView(listView, params);

			// Because OK uses this as its listener, a tap on it runs the else branch below.
			Button ok = new lib3c_button(context);
			ok.setText(android.R.string.ok);
			ok.setOnClickListener(this);

	    	LinearLayout buttonLayout = new LinearLayout(context);
	    	buttonLayout.setOrientation(LinearLayout.VERTICAL);
	        linearLayout.addView(buttonLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        
	        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.gravity = Gravity.CENTER;
	        buttonLayout.addView(ok, params);

	        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

	        // compute max height
	    	Paint paint = new Paint();
	        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Prefs.getBaseTextSize(), metrics));

	        // Row height is estimated from the base text size rather than measured. With 7 days
	        // plus a header, count is 8. For example, a base size of 16 and a divider of 1 give 8
	        // * 36 + 7 = 295 dp, which is then converted to pixels.
	        int count = dayNames == null ? 1 : dayNames.length;
	        count++; //for the header
	        
	        float maxHeight = count * (Prefs.getBaseTextSize() + 20) + (count-1) * listView.getDividerHeight();
	        maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeight, metrics);
        
			popup = new PopupWindow(linearLayout, getWidth(), (int) maxHeight, true);
			// If less space is available below the anchor than the estimate, the popup height is
			// cut to fit.
			int maxAvailableHeight = popup.getMaxAvailableHeight(this);
			if (maxAvailableHeight < maxHeight) popup.setHeight(maxAvailableHeight);
			popup.setTouchInterceptor(new DaysTouchInterceptor(this));
			popup.setTouchable(true);
			popup.setFocusable(true);
			popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			if (Prefs.isLightTheme()) {
				popup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.background_light));
				linearLayout.setBackgroundColor(context.getResources().getColor(android.R.color.background_dark));
				buttonLayout.setBackgroundColor(context.getResources().getColor(android.R.color.background_light));
				int color = context.getResources().getColor(android.R.color.background_light);
				if (color != 0) {
					listView.setBackgroundColor(color);
				} else {
					listView.setBackgroundColor(Color.WHITE);
				}
			} else {
				popup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.background_dark));
				linearLayout.setBackgroundColor(context.getResources().getColor(android.R.color.background_light));
				buttonLayout.setBackgroundColor(context.getResources().getColor(android.R.color.background_dark));
				int color = context.getResources().getColor(android.R.color.background_dark);
				if (color != 0) {
					listView.setBackgroundColor(color);
				} else {
					listView.setBackgroundColor(Color.BLACK);
				}
			}
			popup.setClippingEnabled(false);
			popup.setOutsideTouchable(false);
			
			popup.showAsDropDown(this);
			
			popup.setOnDismissListener(new DaysDismissListener(this));
		}
		else
		{
			Log.d("acme.ui", "acme_drop_days: updating checked items");
			// The adapter's checks are read only if a popup was built; otherwise the checkedDays
			// left by the last setSelectedDays call is used.
			if (adapter!=null)
				checkedDays = adapter.checked;
			
			if (popup!=null)
				popup.dismiss();
			
			// selectedDays and the label are recomputed, then a listener is told. For example,
			// checks at 0 and 2 give 5.
			selectedDays = 0;
			for (int i=0; i<checkedDays.length; i++)
			{
				if (checkedDays[i])
					selectedDays |= 1<<i;
			}
			Log.d("acme.ui", "acme_drop_days: selected " + selectedDays);
			// Calling this again rebuilds checkedDays and the label from the new mask, so array,
			// mask and text stay in step.
			setSelectedDays(selectedDays);
			if (onOkListener!=null)
				onOkListener.onDaysSelected(this, selectedDays);
		}
	}
	
	public void setOnOKListener(OnOkListener listener)
	{
		onOkListener = listener;
	}

	public void setSelectedDays(int days)
	{
		Log.d("acme.ui", "acme_drop_days: selected " + days);
		selectedDays = days;
		int count = dayNames.length;
		StringBuilder sb = new StringBuilder();
		// A fresh array is built on each call. Mask bits at position 7 and above are never read,
		// so they have no effect on the checks or the label.
		checkedDays = new boolean[count];
		for (int i=0; i<count; i++)
		{
			if ((days & (1<<i)) != 0) {
				sb.append(DateUtils.getDayOfWeekString(FormatUtils.calendarDays[i], DateUtils.LENGTH_LONG));
				sb.append(", ");
				checkedDays[i] = true;
			} else
				checkedDays[i] = false;
		}
		// The trailing ", " after the last name is cut. When no bit is set, the builder is empty
		// and the label becomes empty text.
		if (sb.length() != 0)
			sb = new StringBuilder(sb.substring(0, sb.length() - 2));
		
		if (adapter != null) {
			// The adapter receives the same array object stored in checkedDays, and
			// notifyDataSetChanged redraws the rows with these checks.
			adapter.checked = checkedDays;
			adapter.notifyDataSetChanged();
		}
		setText(sb.toString());
		Log.d("acme.ui", "acme_drop_days: selected actual days " + sb);
	}
	
	/**
	 * Callback fired after OK is tapped, receiving the widget and the rebuilt day mask.
	 */
	public interface OnOkListener
	{
		public void onDaysSelected(lib3c_drop_days view, int selectedDays);
	}
}
