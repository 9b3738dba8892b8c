package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.ui.BrowseDialog;
import app.ui.GeneralPrefClickListener;
import app.ui.MoveContentCallback;
import app.ui.NavBarResetClickListener;
import app.ui.Prefs;
import app.ui.ResetClickListener;
import app.ui.StorageUtils;

import ccc71.um.R;

import lib3c.ui.settings.lib3c_ui_settings;

/**
 * General page: reset the "don't ask again" answers, move the data folder, clear the cache and
 * reset the navigation drawer.
 */
public class lib3c_general_fragment extends PreferenceFragmentCompat {
    public static final int flags = 0;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.at_hcs_general, rootKey);

        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        if (activity == null)
            return;

        PreferenceScreen ps = getPreferenceScreen();
        ps.findPreference("reset_yes_no").setOnPreferenceClickListener(new ResetClickListener(this, activity));
        ps.findPreference("clear_cache").setOnPreferenceClickListener(new GeneralPrefClickListener(this, activity));
        ps.findPreference("reset_nav_bar").setOnPreferenceClickListener(new NavBarResetClickListener(activity));

        // the data folder is picked from a storage root, then browsed from there
        ListPreference path = ps.findPreference(Prefs.KEY_DATA_PATH);
        String[] roots = StorageUtils.getStoragePaths(activity);
        path.setEntries(roots);
        path.setEntryValues(roots);
        path.setSummary(Prefs.getBaseDirectory(activity));
        path.setOnPreferenceChangeListener(new PathPreferenceListener(activity, path));
    }

    /**
     * Opens a folder browser at the chosen storage root; MoveContentCallback saves the picked
     * folder and moves the data there, or restores the previous value. The root itself is never
     * saved.
     */
    public static class PathPreferenceListener implements Preference.OnPreferenceChangeListener {
        public final lib3c_ui_settings settings;
        public final Preference preference;

        public PathPreferenceListener(lib3c_ui_settings settings, Preference preference) {
            this.settings = settings;
            this.preference = preference;
        }

        @Override
        public boolean onPreferenceChange(Preference pref, Object newValue) {
            PathSelectCallback callback = new PathSelectCallback(Prefs.getString(Prefs.KEY_DATA_PATH, null), Prefs.getBaseDirectory(settings));
            new BrowseDialog(settings, pref.getTitle().toString(), (String) newValue, true, new MoveContentCallback(callback)).show();
            return false;
        }

        /**
         * What the folder browser's result needs: the list value to restore and the folder to move
         * from.
         */
        public class PathSelectCallback {
            public final PathPreferenceListener owner = PathPreferenceListener.this;
            public final String previousValue;
            public final String fromPath;

            public PathSelectCallback(String previousValue, String fromPath) {
                this.previousValue = previousValue;
                this.fromPath = fromPath;
            }
        }
    }
}
