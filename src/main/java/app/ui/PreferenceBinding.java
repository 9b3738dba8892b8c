/*
 * Immutable holder that groups a settings object, a Preference and an arbitrary value so they can
 * be passed around as one unit; it has no behavior.
 */
package app.ui;

import androidx.preference.Preference;

import lib3c.ui.settings.lib3c_ui_settings;

public final class PreferenceBinding {
    public final lib3c_ui_settings settings;
    public final Preference preference;
    public final Object value;

    public PreferenceBinding(final lib3c_ui_settings settings, final Preference preference, final Object value) {
        this.settings = settings;
        this.preference = preference;
        this.value = value;
    }
}
