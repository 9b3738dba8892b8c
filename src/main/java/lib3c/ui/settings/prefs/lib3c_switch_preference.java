/*
 * Checkbox preference drawn with a custom switch widget that keeps its boolean in the app-wide
 * Prefs store. On bind it keeps the row and switch views, syncs the switch to isChecked() with its
 * listener detached, and routes row clicks to onClick(). Switch toggles reach onCheckedChanged,
 * which sets the checked state and lets the saved changeListener veto it by restoring the old
 * state. setEnabled and setChecked push their state to the bound views as well as to the
 * preference.
 */
package lib3c.ui.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import app.ui.PrefsEditor;
import app.ui.Prefs;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_switch;
import lib3c.ui.widgets.lib3c_switch_button;

public class lib3c_switch_preference extends CheckBoxPreference
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    public View itemView;
    public lib3c_switch switchView;
    public OnPreferenceChangeListener changeListener;
    
 	public lib3c_switch_preference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Our custom view
        setWidgetLayoutResource(R.layout.simple_switch_prefs);
    }

    public lib3c_switch_preference(Context context) {
        this(context, null);
    }

 	/**
 	 * Unlike the other preference classes, this leaves the root view alone. Each child other than
 	 * title and summary is set, and the walk does not descend into lib3c_switch_button children.
 	 */
 	public final void setViewTreeEnabled(View view, boolean enabled) {
        Log.d("3c.ui", "switch.enableView(" + enabled + ")");
        if (view instanceof ViewGroup) {
    		ViewGroup group = (ViewGroup) view;
    		for (int i = 0; i < group.getChildCount(); i++)
    		{
                View child = group.getChildAt(i);
    			int id = child.getId();
    			if (id != android.R.id.title && id != android.R.id.summary) {
                    child.setEnabled(enabled);
                    if (!(child instanceof lib3c_switch_button))
                        setViewTreeEnabled(child, enabled);
                }
    		}
    	}
 	}
 	
 	@Override
    public boolean getPersistedBoolean(boolean defaultReturnValue) {
        boolean value = Prefs.getSharedPreferences().getBoolean(getKey(), defaultReturnValue);
        Log.d("3c.ui", "getPersistedBoolean(" + getKey() + ") = " + value);
        return value;
    }
 	
 	@Override
    public boolean persistBoolean(boolean value) {
        // Reading with default !value means an absent key never equals the new value, so the first
        // write always happens. An equal stored value returns true without writing.
        if (value == getPersistedBoolean(!value))
            return true;
        SharedPreferences.Editor editor = Prefs.openEditor();
        String key = getKey();
        PrefsEditor prefsEditor = (PrefsEditor) editor;
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
 		return true;
 	}
 	
 	@Override
 	public SharedPreferences getSharedPreferences() {
 		if (Prefs.getSharedPreferences() != null)
 		    return Prefs.getSharedPreferences();
 		return super.getSharedPreferences();
 	}

    @Override
 	public void onBindViewHolder(PreferenceViewHolder view) {
		super.onBindViewHolder(view);

		itemView = view.itemView;
		this.switchView = itemView.findViewById(R.id.switch_pref);
		if (this.switchView != null) {
			// Runs later on the view's message queue. The listener is removed while the switch is
			// set, so this sync does not call onCheckedChanged and write the value back.
			this.switchView.post(new Runnable() {
                @Override
                public void run() {
                    switchView.setOnCheckedChangeListener(null);
                    switchView.setChecked(isChecked());
                    switchView.setOnCheckedChangeListener(lib3c_switch_preference.this);
                }
            });
		}
 		// A click anywhere on the row goes through onClick(View) to the preference's own
 		// onClick().
 		itemView.setOnClickListener(this);

		TextView element = itemView.findViewById(android.R.id.title);
		if (element != null) {
			element.setMaxLines(2);
			element.setSingleLine(false);
		}
		element = itemView.findViewById(android.R.id.summary);
		if (element != null)
			element.setMaxLines(4);

 		// check top-level
		setViewTreeEnabled(itemView, isEnabled());
 	}
 	
 	@Override
    public void setEnabled(boolean enabled) {
        Log.d("3c.ui", "switch.setEnabled(" + enabled + ")");
		super.setEnabled(enabled);
		if (switchView != null)
			switchView.setEnabled(enabled);
		if (itemView != null) {
			itemView.setEnabled(enabled);
            View element = itemView.findViewById(android.R.id.summary);
            if (element != null)
                element.setEnabled(enabled);
            element = itemView.findViewById(android.R.id.title);
			if (element != null)
                element.setEnabled(enabled);
		}
		// itemView is null before the first bind, and setViewTreeEnabled then does nothing because
		// null is not a ViewGroup.
		setViewTreeEnabled(itemView, enabled);
	}
 	
 	@Override
    public void setChecked(boolean checked) {
 		super.setChecked(checked);
 		// Setting the switch fires onCheckedChanged, which finds the preference already in that
 		// state and returns without calling the listener again.
 		if (switchView != null)
 			switchView.setChecked(checked);
 	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the switch differs from the preference. For example, if the preference is
        // false and the user turns the switch on, setChecked(true) stores true first. If
        // changeListener then returns false, setChecked(false) reverts both the preference and the
        // switch.
        boolean old = isChecked();
        if (isChecked() != isChecked) {
            setChecked(isChecked);
            if (changeListener != null) {
                // pass to external listener if available
                if (!changeListener.onPreferenceChange(this, isChecked))
                    setChecked(old);
            }
        }
    }

	@Override
	public void onClick(View view) {
        Log.e("3c.ui", "Switch onClick received " + view);
        onClick();
    }

	@Override
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
		// Also kept in changeListener because onCheckedChanged calls it directly rather than
		// through callChangeListener.
		super.setOnPreferenceChangeListener(onPreferenceChangeListener);
		changeListener = onPreferenceChangeListener;
	}
}
