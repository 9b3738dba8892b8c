/*
 * List preference that stores its choice through the app-wide Prefs store when one exists and
 * shows the choices in its own single-choice dialog. onClick builds the dialog around an
 * ItemAdapter that draws each entry as a radio button. Tapping a row calls
 * onClick(DialogInterface, int), which maps the row position to the matching entry value, asks the
 * change listener, sets the value and dismisses the dialog. If building the dialog throws, the
 * stock ListPreference dialog is used. On bind, the row's views are enabled or disabled as a tree.
 */
package lib3c.ui.settings.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.ui.DialogBuilder;
import app.ui.PrefsEditor;
import app.ui.Prefs;
import app.ui.RadioClickListener;
import app.ui.UiUtils2;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_radio_button;

public class lib3c_list_preference extends ListPreference implements DialogInterface.OnClickListener
{
    public Dialog dialog;

    public lib3c_list_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_list_preference(Context context) {
        super(context);
    }

 	/**
 	 * Recursively sets enabled on the view and its children, but skips title and summary children
 	 * together with their subtrees.
 	 */
 	public final void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    	if (view instanceof ViewGroup) {
    		ViewGroup group = (ViewGroup) view;
    		for (int i = 0; i < group.getChildCount(); i++)
    		{
    			int id = group.getChildAt(i).getId();
    			if (id != android.R.id.title &&
    					id != android.R.id.summary)
    				setViewTreeEnabled(group.getChildAt(i), enabled);
    		}
    	}
 	}

 	@Override
 	public String getPersistedString(String defaultReturnValue) {
 		// Uses the Prefs store when present. Otherwise it logs the key and defers to the
 		// framework's own persisted value.
 		if (Prefs.getSharedPreferences() != null) {
 		    String value = Prefs.getSharedPreferences().getString(getKey(), defaultReturnValue);
            Log.d("3c.ui", "getPersistedString(" + getKey() + ") = " + value);
 		    return value;
        }
        Log.w("3c.ui", "getPersistedString(" + getKey() + ") - fallback");
 		return super.getPersistedString(defaultReturnValue);
 	}

 	@Override
 	public boolean persistString(String value) {
 	    if (value == getPersistedString(null))
 	        return true;
        // Prefs.openEditor must return a PrefsEditor, or the cast throws ClassCastException.
        SharedPreferences.Editor editor = Prefs.openEditor();
        String key = getKey();
        // Written under this preference's key and applied, and true is returned once the value is
        // applied.
        PrefsEditor prefsEditor = (PrefsEditor) editor;
 		prefsEditor.putString(key, value);
 		prefsEditor.apply();
 		return true;
 	}

 	@Override
 	public SharedPreferences getSharedPreferences() {
 		// Prefer the shared Prefs store and fall back to the framework's preferences only when
 		// Prefs has none.
 		if (Prefs.getSharedPreferences() != null)
 		    return Prefs.getSharedPreferences();
 		return super.getSharedPreferences();
 	}

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);

        // check top-level
        setViewTreeEnabled(view.itemView, isEnabled());
    }

    @Override
    public void onClick() {
        try {
            DialogBuilder builder = UiUtils2.createDialog(getContext());
            builder.setTitle(getTitle());
            // Cancel gets no listener, so only a row tap reaches onClick(DialogInterface, int).
            builder.setNegativeButton(android.R.string.cancel, null);

            // The adapter checks rows against getEntry(), the display text of the current value,
            // not the value itself. For example, with entries {"Low","High"}, values {"0","1"} and
            // value "1", the "High" row is checked.
            ItemAdapter adapter = new ItemAdapter(this, getEntries(), getEntry());
            builder.setAdapter(adapter, this);
            // The shown dialog is kept in the dialog field.
            dialog = builder.show(true);
        }
        catch (Exception e) {
            Log.w("3c.ui", "Failed opening dialog for key " + getKey(), e);
            super.onClick();
        }
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        Log.d("3c.ui", "onClick(" + d + ", " + which + ")");
        // check if choice was modified, and update value if that's the case
        if (callChangeListener(getEntryValues()[which].toString())) {
            setValue(getEntryValues()[which].toString());
        }
        d.dismiss();
    }

    /**
     * Adapter over the entry labels. The row position doubles as the item id and as the tag on
     * each radio button.
     */
    public static class ItemAdapter extends BaseAdapter {
        public lib3c_list_preference owner;
        public CharSequence selectedValue;
        public CharSequence[] entries;

        public ItemAdapter(lib3c_list_preference owner, CharSequence[] entries, CharSequence selectedValue) {
            this.owner = owner;
            this.entries = entries;
            this.selectedValue = selectedValue;
            Log.d("3c.ui", "ItemAdapter selected value " + this.selectedValue);
        }

        @Override
        public int getCount() {
            return entries.length;
        }

        @Override
        public Object getItem(int position) {
            return entries[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when convertView is given, so the text, checked state, tag and
            // listener are all reset on every call.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib3c_list_dialog_item, parent, false);
            lib3c_radio_button cb = convertView.findViewById(R.id.rb_item);
            cb.setText(entries[position]);
            cb.setChecked(entries[position].equals(selectedValue));
            // The tag carries the row position, and a new RadioClickListener bound to this adapter
            // and button replaces any earlier one on a reused row.
            cb.setTag(position);
            cb.setOnClickListener(new RadioClickListener(this, cb));
            return convertView;
        }
    }
}
