/*
 * Each click on the preference starts a new ClearCacheTask for the general settings fragment and
 * its settings.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class GeneralPrefClickListener implements Preference.OnPreferenceClickListener
{
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings       settings;

    public GeneralPrefClickListener(lib3c_general_fragment fragment, lib3c_ui_settings settings)
    {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_general_fragment fragment = this.fragment;
        lib3c_ui_settings settings = this.settings;
        new ClearCacheTask(fragment, settings).execute(new Void[0]);
        // Returning false reports the click as not handled, so the preference's own click handling
        // still goes on after the task is started.
        return false;
    }
}
