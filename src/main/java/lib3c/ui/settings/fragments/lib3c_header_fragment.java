/*
 * Builds the top-level settings list from the settings provider's header resource plus the
 * standard library headers, then attaches click listeners to the translate and in-app entries.
 */
package lib3c.ui.settings.fragments;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.ui.HelpClickListener;
import app.ui.TranslateClickListener;
import app.ui.UiUtils;

import ccc71.um.R;

public class lib3c_header_fragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(UiUtils.getSettingsProvider().getHeaderId(), rootKey);
        // add standard headers
        addPreferencesFromResource(R.xml.lib3c_standard_headers);

        // Both entries are optional; a header set without them just gets no listener.
        Preference translate = findPreference("translate");
        if (translate != null)
        translate.setOnPreferenceClickListener(new TranslateClickListener(this));
        
        Preference inapp = findPreference("inapp");
        if (inapp != null)
        inapp.setOnPreferenceClickListener(new HelpClickListener(this));
    }
}
