/*
 * Runnable that opens the first preference of the header fragment's screen through the settings'
 * onPreferenceStartFragment. When that preference is null, nothing happens. Both references are
 * fixed at construction, so the fragment must already have its preference screen when run()
 * executes.
 */
package app.ui;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import lib3c.ui.settings.fragments.lib3c_header_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class HeaderFragmentRunnable implements Runnable {
    public final lib3c_ui_settings settings;
    public final lib3c_header_fragment headerFragment;

    public HeaderFragmentRunnable(lib3c_ui_settings settings, lib3c_header_fragment headerFragment) {
        this.settings = settings;
        this.headerFragment = headerFragment;
    }

    @Override
    public final void run() {
        lib3c_ui_settings ui_settings = this.settings;
        PreferenceFragmentCompat fragment = this.headerFragment;

        Preference preference = fragment.getPreferenceScreen().getPreference(0);

        if (preference != null) {
            ui_settings.onPreferenceStartFragment(fragment, preference);
        }
    }
}
