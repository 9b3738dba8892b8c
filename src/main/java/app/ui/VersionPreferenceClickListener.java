/*
 * Opens the versioning screen when a preference is clicked, with the donate extra set to false.
 * The activity is started in a new task from the help fragment.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.settings.fragments.lib3c_help_fragment;

public final class VersionPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;

    public VersionPreferenceClickListener(lib3c_help_fragment lib3c_help_fragment) {
        this.fragment = lib3c_help_fragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_help_fragment lib3c_help_fragment = this.fragment;
        // getClass throws NullPointerException if the fragment is null, before an Intent is built.
        lib3c_help_fragment.getClass();
        Intent intent = new Intent(lib3c_help_fragment.getActivity(), lib3c_versioning.class);
        intent.putExtra("show_donate", false);
        // FLAG_ACTIVITY_NEW_TASK replaces any flags already set on the intent instead of adding to
        // them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lib3c_help_fragment.startActivity(intent);
        // Returning false tells the preference framework the click was not consumed, so its
        // default handling still runs.
        return false;
    }
}
