/*
 * Text preference that keeps its value in the app-wide Prefs store when one exists and edits it in
 * its own dialog. onClick builds the dialog from the lib3c_edit_text layout and keeps the input
 * field in editText. The OK button then calls onClick(DialogInterface, int), which reads that
 * field, asks the change listener and calls setText, which writes through persistString. If
 * building the dialog throws, the stock EditTextPreference dialog opens instead. On bind, the
 * row's views are enabled or disabled to match isEnabled().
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
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import app.ui.DialogBuilder;
import app.ui.PrefsEditor;
import app.ui.Prefs;
import app.ui.UiUtils;
import app.ui.UiUtils2;

import ccc71.um.R;

public class lib3c_edit_preference extends EditTextPreference implements DialogInterface.OnClickListener
{
    public EditText editText;

    public lib3c_edit_preference(Context context) {
        super(context);
    }

    public lib3c_edit_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

 	/**
 	 * Sets enabled on the view, then recurses into every child except those with the title or
 	 * summary ids. Those children and everything under them are left as they are, while the root
 	 * is always set.
 	 */
 	public void setViewTreeEnabled(View view, boolean enabled) {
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
 		// Reads straight from the Prefs store under this preference's key and returns the given
 		// default when the key is absent.
 		return Prefs.getSharedPreferences().getString(getKey(), defaultReturnValue);
 	}

 	@Override
 	public boolean persistString(String value) {
        // Reads with a null default, so an absent key never matches and the first write always
        // goes through. An equal stored value is left alone and still counts as success.
        if (value.equals(getPersistedString(null))) {
            Log.w("3c.ui", "No need to persist same value " + getKey() + " string: " + value);
            return true;
        }
        SharedPreferences.Editor editor = Prefs.openEditor();
        String key = getKey();
        // The editor is cast to PrefsEditor, written under the key and applied, and true is
        // returned once the value is applied.
        PrefsEditor prefsEditor = (PrefsEditor) editor;
 		prefsEditor.putString(key, value);
 		prefsEditor.apply();
 		return true;
 	}

 	@Override
 	public SharedPreferences getSharedPreferences() {
 		// Prefer the shared Prefs store so reads and writes land in one place, and fall back to
 		// the framework's own preferences only when Prefs has none.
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
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, this);

            // Inflated without a parent because the dialog builder attaches the layout through
            // setView.
            LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.lib3c_edit_text, null, false);
            editText = ll.findViewById(R.id.et_text);
            // Renamed to android.R.id.edit so the shown dialog can find the field again by that id
            // below.
            editText.setId(android.R.id.edit);
            editText.setText(getText());
            builder.setView(ll);
            Dialog dialog = builder.show(true);
            // Looking the field up in the shown dialog, rather than using editText, confirms it is
            // attached before its text is selected and its accessibility label is set.
            View et = dialog.findViewById(android.R.id.edit);
            if (et instanceof EditText) {
                UiUtils.selectAllText(getContext(), (EditText) et);
                et.setContentDescription(getContext().getString(R.string.menu_edit));
            }
        }
        catch (Exception e) {
            // Any failure while building the custom dialog falls back to the framework's own edit
            // dialog, so the setting can still be changed.
            Log.w("3c.ui", "Failed opening dialog for key " + getKey(), e);
            super.onClick();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("3c.ui", "onClick(" + dialog + ", " + which + ")");
        // Only OK commits, and cancel does nothing. The text comes from the field kept by
        // onClick(), so this handler relies on that dialog having been built.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String text = editText.getText().toString();
            if (callChangeListener(text))
                setText(text);
        }
    }
}
