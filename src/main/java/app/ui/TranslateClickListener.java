/*
 * Preference click handler that starts the lib3c_translate activity, using the activity of the
 * header fragment it holds.
 */
package app.ui;

import android.content.Intent;

import androidx.preference.Preference;

import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.fragments.lib3c_header_fragment;

public final class TranslateClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_header_fragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_header_fragment lib3c_header_fragment = this.fragment;
        lib3c_header_fragment.startActivity(new Intent(lib3c_header_fragment.getActivity(), lib3c_translate.class));
        // Returning false reports the click as not handled, so the preference's default click
        // handling still runs.
        return false;
    }

    public TranslateClickListener(lib3c_header_fragment lib3c_header_fragment) {
        this.fragment = lib3c_header_fragment;
    }
}
