/*
 * Plain preference that reads from the app-wide Prefs store when one exists. On bind it enables or
 * disables its row's views as a tree, leaving title and summary views untouched.
 */
package lib3c.ui.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.Prefs;

public class lib3c_preference extends Preference
{
    public lib3c_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_preference(Context context) {
        super(context);
    }

 	public void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    	if (view instanceof ViewGroup) {
    		ViewGroup group = (ViewGroup) view;
    		for (int i = 0, n = group.getChildCount(); i < n; i++)
    		{
    			int id = group.getChildAt(i).getId();
    			if (id != android.R.id.title &&
    					id != android.R.id.summary)
    				setViewTreeEnabled(group.getChildAt(i), enabled);
    		}
    	}
 	}
 	
 	@Override
 	public SharedPreferences getSharedPreferences() {
 		// Prefer the shared Prefs store, falling back to the framework's preferences only when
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
    public void setSummary(CharSequence summary) {
        // Clearing first means the next call always sees a change, so the text is applied and the
        // row refreshed even when the same summary is passed again.
        super.setSummary(null);
        super.setSummary(summary);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Same clearing as setSummary, so setting an equal title still takes effect.
        super.setTitle(null);
        super.setTitle(title);
    }
}
