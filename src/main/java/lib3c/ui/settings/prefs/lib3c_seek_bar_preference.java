/*
 * Seek bar preference that stores its int value through the app-wide Prefs store when one exists
 * and lets outside code watch the slider. On bind it finds the SeekBar in the row and reads the
 * framework's private mSeekBarChangeListener into oldListener by reflection. It then installs
 * itself as the bar's listener. Each callback is forwarded to oldListener, which keeps the
 * framework's own progress handling, and to userListener, which is set through
 * setOnSeekBarChangeListener. titleView is captured on bind so setInternalTitle can relabel the
 * row.
 */
package lib3c.ui.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import app.ui.PrefsEditor;
import app.ui.Prefs;

import java.lang.reflect.Field;

public class lib3c_seek_bar_preference extends SeekBarPreference implements SeekBar.OnSeekBarChangeListener
{
    public SeekBar.OnSeekBarChangeListener userListener;
    public SeekBar.OnSeekBarChangeListener oldListener;
    public TextView titleView;

    public lib3c_seek_bar_preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_seek_bar_preference(Context context) {
        super(context);
    }

    /**
     * Depth-first search of the view tree in child order. It returns the first SeekBar met, or
     * null when the view is not a group or holds none.
     */
    public final SeekBar findSeekBar(View view) {
    	if (view instanceof ViewGroup) {
    		ViewGroup group = (ViewGroup) view;
    		for (int i = 0, n = group.getChildCount(); i < n; i++)
    		{
    			View child = group.getChildAt(i);
                if (child instanceof SeekBar)
                    return (AppCompatSeekBar) child;
    			else if (child instanceof ViewGroup) {
                    SeekBar result = findSeekBar(child);
                    if (result != null)
                        return (AppCompatSeekBar) result;
                }    
    		}
    	}
    	return null;
    }
    
 	@Override
 	public int getPersistedInt(int defaultReturnValue) {
        // Uses the Prefs store when present. Otherwise it logs the key and defers to the
        // framework's stored int.
        if (Prefs.getSharedPreferences() != null) {
            int value = Prefs.getSharedPreferences().getInt(getKey(), defaultReturnValue);
            Log.d("3c.ui", "getPersistedInt(" + getKey() + ") = " + value);
            return value;
        }
        Log.w("3c.ui", "getPersistedInt(" + getKey() + ") - fallback");
        return super.getPersistedInt(defaultReturnValue);
    }

 	@Override
    public String getPersistedString(String defaultReturnValue) {
 		if (Prefs.getSharedPreferences() != null) {
 		    String value = Prefs.getSharedPreferences().getString(getKey(), null);
 		    Log.d("3c.ui", "getPersistedString(" + getKey() + ") = " + value);
            return value;
        }
        Log.w("3c.ui", "getPersistedString(" + getKey() + ") - fallback");
 		return super.getPersistedString(null);
 	}
 	
 	@Override
 	public boolean persistInt(int value) {
        if (value == getPersistedInt(0))
            return true;
        SharedPreferences.Editor editor = Prefs.openEditor();
        String key = getKey();
        // The int is written under the key and applied, and true is returned after the write.
        PrefsEditor prefsEditor = (PrefsEditor) editor;
 		prefsEditor.putInt(key, value);
 		prefsEditor.apply();
 		return true;
 	}
 	
 	@Override
 	public boolean persistString(String value) {
        if (value == getPersistedString(null))
            return true;
        SharedPreferences.Editor editor = Prefs.openEditor();
        String key = getKey();
        PrefsEditor prefsEditor = (PrefsEditor) editor;
 		prefsEditor.putString(key, value);
 		prefsEditor.apply();
 		return true;
 	}
 	
 	@Override
 	public SharedPreferences getSharedPreferences() {
 		// Prefer the shared Prefs store, falling back to the framework's preferences only when
 		// Prefs has none.
 		if (Prefs.getSharedPreferences() != null)
            return Prefs.getSharedPreferences();
 		return super.getSharedPreferences();
 	}

    public void setInternalTitle(CharSequence title) {
        // Does nothing until the row has been bound once, because titleView is only set in
        // onBindViewHolder.
        if (titleView != null)
            titleView.setText(title);
    }
 	
    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
    	super.onBindViewHolder(view);
    	
        titleView = (TextView) view.itemView.findViewById(android.R.id.title);

    	// find seek bar and use a custom listener to detect real modifications
    	SeekBar sb = findSeekBar(view.itemView);
    	// With no SeekBar in the row, neither listener is hooked and the callbacks below never
    	// run.
    	if (sb != null) {
    		try {
    			// use internal listener to display progress
        		Field privateStringField = SeekBarPreference.class.getDeclaredField("mSeekBarChangeListener");
        		privateStringField.setAccessible(true);
        		
        		oldListener = (SeekBar.OnSeekBarChangeListener) privateStringField.get(this);
        		Log.d("3c.ui", "Seekbar preference get old listener " + oldListener);
        		
        		// set our own listener
        		sb.setOnSeekBarChangeListener(this);
    		}
    		catch (Exception e) {
    			Log.e("3c.ui", "Failed to get old seek bar listener", e);
    		}
    	}
 	}

    // OnSeekBarChangeListener methods

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	Log.d("3c.ui", "Seekbar preference onProgressChanged " + progress + " / " + fromUser + " / " + userListener + " vs " + oldListener);
    	// The framework listener runs first here, so its handling of the new progress happens
    	// before userListener sees it. The tracking callbacks below call userListener first
    	// instead.
    	if (oldListener != null)
    		oldListener.onProgressChanged(seekBar, progress, fromUser);
    	if (userListener != null)
    		userListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
	public void onStartTrackingTouch(SeekBar seekBar) {
    	if (userListener != null)
    		userListener.onStartTrackingTouch(seekBar);
    	
    	if (oldListener != null)
    		oldListener.onStartTrackingTouch(seekBar);
    }

    @Override
	public void onStopTrackingTouch(SeekBar seekBar) {
    	if (userListener != null)
    		userListener.onStopTrackingTouch(seekBar);
    	
    	if (oldListener != null)
    		oldListener.onStopTrackingTouch(seekBar);
    }

	/*
	 * SeekBar listener management
	 */

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
    	// Only one outside listener is kept. A new call replaces it, null removes it, and it
    	// applies from the next callback whether or not the row is bound yet.
    	Log.d("3c.ui", "Seekbar preference set new listener " + listener);
    	userListener = listener;
    }
}
