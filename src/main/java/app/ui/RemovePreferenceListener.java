/*
 * On a click, constructs a HelpFragmentTask for the stored fragment and removes the stored
 * preference, not the clicked one passed in, from the stored screen. Returning false reports the
 * click as unhandled, so default preference handling still runs.
 */
package app.ui;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

/** Starts the help task and removes the clicked preference */
public final class RemovePreferenceListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;
    public final PreferenceScreen screen;
    public final Preference preference;


    public RemovePreferenceListener(final lib3c_help_fragment fragment, final PreferenceScreen screen, final Preference preference) {
        this.fragment = fragment;
        this.screen = screen;
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        new HelpFragmentTask(fragment);
        screen.removePreference(this.preference);
        return false;
    }
}
