/*
 * Handles clicks on the notification shortcut preference and takes one of two paths. When the
 * stored shortcut id is -1 and LimitPolicy allows the key, it starts the shortcut creation
 * activity for a result with request code 10. When a shortcut id is stored, it disables the
 * hidden-notification preference, sets the titles, summary and icon, runs a UiTask and shows a
 * removal toast.
 */
package app.ui;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

public final class NotifShortcutClickListener implements Preference.OnPreferenceClickListener
{
    public final lib3c_base_notification_fragment fragment;
    public final lib3c_ui_settings settings;
    public final String key;
    public final PreferenceScreen screen;

    public NotifShortcutClickListener(lib3c_base_notification_fragment fragment, lib3c_ui_settings settings, String key, PreferenceScreen screen)
    {
        this.fragment = fragment;
        this.settings = settings;
        this.key = key;
        this.screen = screen;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        final lib3c_base_notification_fragment fragment = this.fragment;
        final lib3c_ui_settings settings = this.settings;
        final String key = this.key;
        final PreferenceGroup prefScreen = this.screen;

        // A value of -1 selects the create path; any other value selects the removal path below.
        final int notifId = Prefs.getNotificationShortcut(settings);
        if (notifId == -1)
        {
            // The return values differ: false after starting creation or after a failed launch
            // that is only logged, but true when LimitPolicy refuses the key.
            if (LimitPolicy.isAllowed(settings, key))
            {
                try
                {
                    Intent notification = new Intent(settings, lib3c_shortcut_create.class);
                    notification.setAction("ccc71.at.get.notif.shortcut");
                    notification.putExtra("no.input", true);
                    // The result comes back to the fragment's onActivityResult under request code
                    // 10, and the no.input extra goes to the creation activity.
                    fragment.startActivityForResult(notification, 10);
                }
                catch (Exception e)
                {
                    Log.e("3c.ui", "Error loading shortcut creation", e);
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            // remove notification preference
            Preference notifHiddenPref = prefScreen.findPreference(fragment.getString(R.string.PREFSKEY_NOTIF_HIDDEN));
            // The hidden-notification preference may be missing from this screen, so it is
            // disabled only when it is found.
            if (notifHiddenPref != null)
                notifHiddenPref.setEnabled(false);
            fragment.notificationPref.setTitle(R.string.prefs_shortcut_notif);
            preference.setSummary(R.string.prefs_notifs_summary);
            preference.setIcon(UiUtils.getThemeDrawable(settings, R.attr.prefs_apps));
            new UiTask(fragment, settings).executeUI();
            UiUtils.showToastResId(settings, R.string.text_notif_removed, false);
        }
        return false;
    }
}
