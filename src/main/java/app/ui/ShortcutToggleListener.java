/*
 * Preference change listener that refreshes the app shortcut through lib3c_shortcut_service each
 * time the bound preference changes, whatever the new value is.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ShortcutToggleListener implements Preference.OnPreferenceChangeListener
{
    public final lib3c_ui_settings settings;

    public ShortcutToggleListener(final lib3c_ui_settings settings) {
        this.settings = settings;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final lib3c_ui_settings settings = this.settings;
        final int defaultFlags = lib3c_base_notification_fragment.DEFAULT_FLAGS;
        lib3c_shortcut_service.refreshShortcut(settings);
        // Returning true tells the Preference framework to accept and store the new value.
        return true;
    }
}
