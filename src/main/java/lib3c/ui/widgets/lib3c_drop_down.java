package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.CleanupAction;
import app.ui.ColorUtil;
import app.ui.DrawableUtils;
import app.ui.DropDownAdapter;
import app.ui.DropDownDismissListener;
import app.ui.PeriodDeleteListener;
import app.ui.Prefs;
import app.ui.TouchDismissListener;
import app.ui.UiUtils;

import ccc71.um.R;

import java.lang.ref.WeakReference;

/**
 * A button widget that has overlay styling images and behaves like a
 * text edit with options.
 */
public class lib3c_drop_down extends AppCompatButton implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/** The popup window. */
	public PopupWindow popup = null;
	
	/** The entries list. */
	public String[] entries = null;
	
	/** The associated values. */
	public String[] values = null;

	/** The selected entry index. */
    public int selectedIndex = -1;
	
	/** The activity. */
	public WeakReference<Activity> activityRef = null;

	/** Event listener to use */
	public OnItemSelectedListener selectionListener = null;
	
	/** Event listener to use */
	public OnItemDeletedListener deleteListener = null;
	
	/** Rows from firstDeletable on get a delete button when deletable is set */
	public boolean deletable = false;
	public int firstDeletable = 0;

	/** Delete confirmation: the "don't ask" key and the message */
	public CleanupAction deleteAction;
	public int deleteConfirmText;
	
	/** The style to use */
	public int style;

	/** Colors to use */
    public int[] colors;
	
    /** Was changed flag. */
    public boolean changed;
	
    public int spacing;
    
	/**
	 * Instantiates a new drop down.
	 *
	 * @param context
	 *          the context to use
	 */
	public lib3c_drop_down(Context context)
	{
		super(context);
		init(context, null);
	}

	/**
	 * Instantiates a new drop down.
	 *
	 * @param context
	 *          the context to use
	 * @param attrs
	 *          the attributes
	 */
	public lib3c_drop_down(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Select a named entry in the list.
	 *
	 * @param txt
	 *          the name of the entry to select
	 */
	public final void selectByName(String txt)
	{
		// The loop does not stop at a match, so duplicate names resolve to the last one. No match,
		// or a null txt, leaves selectedIndex unchanged.
		if (txt != null && entries != null)
		for (int i=0; i<entries.length; i++)
		{
			if (entries[i].equals(txt))
				selectedIndex = i;
		}
	}
	
	public Activity getActivity() {
		// The weak reference does not keep the activity alive. This returns null if it was never
		// set or has been collected.
		return activityRef==null? null : activityRef.get();
	}
	
	/**
	 * Get the list entries.
	 *
	 * @return an array of string values
	 */
	public String[] getEntries()
	{
		return entries;
	}

	/**
	 * Get the selected index.
	 *
	 * @return the current selected index
	 */
	public int getSelected()
	{
		return selectedIndex;
	}
	
	/**
	 * Get the currently selected entry.
	 *
	 * @return one of the entries entries
	 */
	public String getSelectedEntry()
	{
		if (entries!=null && selectedIndex>=0 && selectedIndex<entries.length)
			return entries[selectedIndex];
		return null;
	}

	/**
	 * Get the currently selected value.
	 *
	 * @return one of the entry values
	 */
	public String getSelectedValue()
	{
		if (values!=null && selectedIndex>=0 && selectedIndex<values.length)
			return values[selectedIndex];
		return null;
	}
	
	/**
	 * Get the list values.
	 *
	 * @return an array of string values
	 */
	public String[] getValues()
	{
		return values;
	}
	
	/**
	 * Init.
	 *
	 * @param context
	 *          the context to use
	 * @param attrs
	 *          the attributes
	 */
	public final void init(Context context, AttributeSet attrs)
	{
		if (!isInEditMode()) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, Prefs.isLightTheme() ? R.drawable.dropdown_light : R.drawable.dropdown_dark, 0);
        }
        else
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dropdown_dark, 0);
		
		setMaxLines(1);

		setTextSize(Prefs.getBaseTextSize() * 0.7f);
		
		setOnClickListener(this);
		
		if (attrs!=null)
		{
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
			
			// Resource id of android:entries. 0 means the attribute is absent.
			int resid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
			if (resid != 0) {
				setEntries(resid);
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
	 *             the view
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override public void onClick(View v)
	{
		final Context context = getContext();
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(1, 1, 1, 1);
		ListView listView = new ListView(context);

		// The adapter is rebuilt on every click, so it always reflects the current entries, colors
		// and selection.
		DropDownAdapter adapter = new DropDownAdapter(this, entries, colors, style);
		adapter.selectedItem = selectedIndex;
		adapter.onItemDeletedListener = new PeriodDeleteListener(this);
		listView.setAdapter(adapter);

		linearLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setOnItemClickListener(this);

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

		Paint paint = new Paint();
        paint.setTextSize(Prefs.getBaseTextSize());

        Rect bounds = new Rect();
        
        if (entries != null)
        for (String value : entries)
        {
        	paint.getTextBounds(value, 0, value.length(), bounds);
        	@SuppressWarnings("unused")
			float h = bounds.height();
        }
        
        // No entries counts as one row. For example, 5 entries at font 14 give 5 * 42 + 4 dividers
        // in dp, converted to pixels and capped at the available space.
        float maxHeight = entries == null ? 1 : entries.length;
        maxHeight = maxHeight * (Prefs.getBaseTextSize() + 28) + (maxHeight-1) * listView.getDividerHeight();
        maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeight, metrics);
        
		popup = new PopupWindow(linearLayout, getWidth(), (int) maxHeight, true);
		int maxAvailableHeight = popup.getMaxAvailableHeight(this);
		if (maxAvailableHeight < maxHeight) popup.setHeight(maxAvailableHeight);
		popup.setTouchInterceptor(new TouchDismissListener(this));
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		if (Prefs.isLightTheme())
			popup.setBackgroundDrawable(DrawableUtils.getDrawable(context, R.drawable.context_menu_light));
		else 
			popup.setBackgroundDrawable(DrawableUtils.getDrawable(context, R.drawable.context_menu_dark));
		
		popup.setClippingEnabled(false);
		popup.setOutsideTouchable(false);
		
		popup.showAsDropDown(this);
		
		popup.setOnDismissListener(new DropDownDismissListener(this));
		
		// Make sure the selected item is visible
		if (selectedIndex != -1 && selectedIndex >= 0 && selectedIndex < listView.getCount()) {
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			if (selectedIndex < first || selectedIndex >= last) {
				listView.setSelection(selectedIndex);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Selection is applied before the listener runs, so getSelected already returns the new
		// index. Errors from dismiss are ignored.
		setSelected(position);
		if (selectionListener != null)
			selectionListener.onItemSelected(this, position);
		if (popup!=null)
		{
			try
			{
				popup.dismiss();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	public void setActivity(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}
	
	public void setColors(int[] colors) {
    	this.colors = colors;
    }
    
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// Enabled text uses the theme's primary text color. Disabled text uses a fixed color.
			setTextColor(ColorUtil.getColor(getContext(), Prefs.isLightTheme() ? android.R.color.primary_text_light : android.R.color.primary_text_dark));
		} 
		else
			setTextColor(0x80808080);
	}

	/**
	 * Set the possible values that can be selected.
	 *
	 * @param strs
	 *          the string array resource with the texts to display
	 */
	public void setEntries(int strs)
	{
		setEntries(getContext().getResources().getStringArray(strs));
	}

	/**
	 * Set the possible values to associate with the above selected. It's the caller's responsibility to make sure that
     * the size of this array matches the length of the entries array.
	 *
	 * @param vals
	 *          the string array resource with the texts to associate with selection
	 */
	public void setEntryValues(int vals)
	{
		setEntryValues(getContext().getResources().getStringArray(vals));
	}

	/**
	 * Set the listener to use for item deletion events.
	 *
	 * @param listener
	 *            the listener to use
	 */
	public void setOnItemDeletedListener(OnItemDeletedListener listener)
	{
		 deleteListener = listener;
	}

	/**
	 * Set the listener to use for selection events.
	 *
	 * @param listener
	 *            the listener to use
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener)
	{
		 selectionListener = listener;
	}

	/**
	 * Set the selected index.
	 *
	 * @param selected
	 *            the index to use
	 */
	public void setSelected(int selected)
	{
		if (entries != null) {
			if (selected >= 0 && selected < entries.length) {
				selectedIndex = selected;
				// setText also runs selectByName, so with duplicate names selectedIndex can end on
				// the last match rather than selected.
				setText(entries[selected]);
				requestLayout();
			} else {
				// An out-of-range index clears the selection and the label. With entries null,
				// nothing changes.
				selectedIndex = -1;
				setText("");
				requestLayout();
			}
		}
	}

	/**
	 * Set the selected entry by value.
	 *
	 * @param value
	 *            the value to select
	 */
	public void setSelectedValue(String value)
	{
		if (values == null || value == null)
			return;
		
		for (int i=0; i < values.length; i++)
		{
			// First match wins. The index is then applied to entries, so a match beyond entries'
			// length clears the selection.
			if (values[i].equals(value))
			{
				setSelected(i);
				return;
			}
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		
		// The TextView constructor also calls this before entries exist, and selectByName then
		// does nothing.
		selectByName(text.toString());
	}
	
	/**
	 * Set the possible values that can be selected.
	 *
	 * @param values
	 *          an array of text to display
	 */
	public void setEntries(String[] values)
	{
		// values must be non-null because the width loop below iterates it.
		entries = values;
		// Keeps the selection that matches the current label.
		selectByName(getText().toString());
		Paint paint = new Paint();
		if (!isInEditMode()) {
			paint.setTextSize(Prefs.getBaseTextSize());
		}
		
		float width = 0;
		for (String value : entries)
		{
			float w = paint.measureText(value);
			if (w > width)
				width = w;
		}
		
		if (width != 0) {
			// For example, a widest text of 100 gives 115 dp, which is 230 pixels at density 2.
			int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width + 15.0f, getContext().getResources().getDisplayMetrics());
			setMinimumWidth(widthPx);
		}
		// An open popup still shows the old entries, so it is closed and reopened with the new
		// ones.
		if (popup != null)
		{
			Log.d("acme.ui", "setEntries... dismissing popup...");
			popup.dismiss();
			onClick(lib3c_drop_down.this);
		}
		// Re-applies the label for the current index, or clears it if the index no longer fits the
		// new entries.
		setSelected(getSelected());
	}

	/**
	 * Set the possible values to associate with the above selected. It's the caller's responsibility to make sure that
     * the size of this array matches the length of the entries array.
	 *
	 * @param values
	 *          an array of text to associate with selection
	 */
	public void setEntryValues(String[] values)
	{
		this.values = values;
	}

	/**
	 * Set the selected entry by name (or null for none).
	 *
	 * @param txt
	 *            the name of the entry to select
	 */
	public void setSelected(String txt)
	{
		// null clears the selection. Text not found in entries leaves it unchanged.
		if (txt == null)
			setSelected(-1);
		else if (entries != null) {
			for (int i=0; i<entries.length; i++)
			{
				if (entries[i].equals(txt))
				{
					setSelected(i);
					return;
				}
			}
		}
	}

	/**
	 * Interface definition for a callback to be invoked when an item in
	 * this AdapterView has been clicked.
	 */
	public interface OnItemSelectedListener
	{
		
		/**
		 * Callback method to be invoked when an item in this AdapterView
		 * has been selected.
		 *
		 * @param view the view
		 * @param position the position
		 */
		public void onItemSelected(lib3c_drop_down view, int position);
	}
	
	/**
	 * Interface definition for a callback to be invoked when an item in
	 * this list has been deleted.
	 */
	public interface OnItemDeletedListener
	{
	}

}
