/*
 * In the background, resets the stored notification-shortcut preference and then refreshes the
 * shortcut notification from the settings. The reset comes first so the refresh reads the cleared
 * value. Nothing is done afterwards on the UI thread.
 */
package app.ui;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

/**
 * Forgets the notification shortcut and updates the shortcut notification.
 */
public final class UiTask extends BackgroundTask<Void, Void, Void> {
    public final lib3c_base_notification_fragment fragment;
    public final lib3c_ui_settings settings;

    public UiTask(lib3c_base_notification_fragment fragment, lib3c_ui_settings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public Void doInBackground(Void... params) {
        Prefs.resetPreference(settings, settings.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT));
        lib3c_shortcut_service.refreshShortcut(settings);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
    }
}
