/*
 * Manages the notification-shortcut settings screen. onCreatePreferences inflates the screen,
 * keeps the notification entry that suits the running Android level, and puts the shortcut
 * preference in an add or remove state based on the stored shortcut ID, where -1 means none. When
 * a result arrives with request code 10, onActivityResult stores the returned ID in the
 * background, refreshes the shortcut service and then switches the same preference to its remove
 * state. The notificationPref field is the state the two methods share, so onActivityResult can
 * only restyle it after onCreatePreferences has found it.
 */
package lib3c.ui.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.ui.BackgroundTask;
import app.ui.CompatUtils;
import app.ui.NotificationSettingsClickListener;
import app.ui.NotifShortcutClickListener;
import app.ui.Prefs;
import app.ui.AppSettings;
import app.ui.ShortcutToggleListener;
import app.ui.UiUtils;
import app.ui.UiUtils2;

import ccc71.um.R;

import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_base_notification_fragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set in onCreatePreferences and restyled in onActivityResult's post step. It stays null when
     * the inflated screen has no notification-shortcut key, and both users check for that.
     */
    public Preference notificationPref;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        // A result without this extra yields -1, the same value the screen treats as no shortcut
        // selected.
        final int data_ID = data.getIntExtra("ccc71.shortcut.ID", -1);
        Bundle extras = data.getExtras();
        // Every extra is logged at verbose level with its class name. Null values get their own
        // log line because getClass cannot be called on null.
        if (extras != null) {
            Log.d("3c.lib", "Parsing extras in intent " + data);
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null)
                    Log.v("3c.lib", "Intent key " + key + " = " + value + " (" + value.getClass().getSimpleName() + ")");
                else
                    Log.v("3c.lib", "Intent key " + key + " = null");
            }
        }
        else {
            Log.d("3c.lib", "No extras in intent " + data);
        }

        Log.d("3c.ui", "Received code " + requestCode + " result " + data_ID);

        // Only request code 10 is handled; any other code ends after logging. For code 10 the
        // battery-whitelist request is made right after the task is started, without waiting for
        // the task to finish.
        if (requestCode == 10) {
            // update shortcut
            new BackgroundTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... arg0) {
                    Context context = getActivity();
                    // The ID is committed under the notification-shortcut key before the shortcut
                    // service is refreshed, so the refresh runs after the new value is saved; a
                    // missing extra stores -1.
                    SharedPreferences.Editor editor = Prefs.openEditor();
                    editor.putInt(context.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), data_ID);
                    Prefs.commitEditor(editor);
                    lib3c_shortcut_service.refreshShortcut(getActivity());
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Skipped if the fragment was detached while the task ran. Otherwise the
                    // preference takes the remove wording and icon and the hide preference is
                    // enabled, which matches what onCreatePreferences shows for a stored ID.
                    if (getActivity() != null) {
                        if (notificationPref != null) {
                            Log.d("3c.ui", "Updating notif preference");
                            notificationPref.setTitle(R.string.prefs_shortcut_notif_remove);
                            notificationPref.setSummary(R.string.prefs_shortcut_notif_remove_summary);
                            notificationPref.setIcon(UiUtils.getThemeDrawable(getActivity(), R.attr.prefs_kill));
                        }
                        PreferenceScreen ps = getPreferenceScreen();
                        Preference hide = ps.findPreference(getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                        if (hide != null)
                            hide.setEnabled(true);
                    }
                }
            }.executeUI();

            // battery optimization whitelisting
            if (UiUtils.isBatteryOptimized(getActivity()))
                UiUtils2.requestBatteryWhitelist(getActivity());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.at_hcs_notification, rootKey);
        final lib3c_ui_settings activity = (lib3c_ui_settings) getActivity();
        PreferenceScreen ps = getPreferenceScreen();

        String pro_id = AppSettings.getInAppIDs().getShortcutID();

        // On API 26 and later the hide-notification preference is removed and the
        // notification-settings entry gets a click listener. On older releases the settings entry
        // is removed instead, and the hide preference goes through the pro check with a toggle
        // listener.
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            activity.removePreferenceRecursive(ps, R.string.PREFSKEY_NOTIF_HIDDEN, null);

            Preference notif_settings = ps.findPreference(getString(R.string.PREFSKEY_NOTIF_SETTINGS));
            notif_settings.setOnPreferenceClickListener(new NotificationSettingsClickListener(this, activity));

        } else {
            // remove notificationSettings preference
            activity.removePreferenceRecursive(ps, R.string.PREFSKEY_NOTIF_SETTINGS, null);

            activity.disableProPreference(ps, R.string.PREFSKEY_NOTIF_HIDDEN, pro_id, new ShortcutToggleListener(activity));
        }

        notificationPref = ps.findPreference(getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT));
        if (notificationPref != null) {
            // -1 means no shortcut is chosen, so the preference offers to add one and the hide
            // preference is disabled. Any other ID shows the remove wording and enables the hide
            // preference.
            if (Prefs.getNotificationShortcut(activity) == -1) {
                notificationPref.setTitle(R.string.prefs_shortcut_notif);
                notificationPref.setSummary(R.string.prefs_notifs_summary);
                notificationPref.setIcon(UiUtils.getThemeDrawable(activity, R.attr.prefs_apps));
                PreferenceScreen ps2 = getPreferenceScreen();
                Preference hide = ps2.findPreference(getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                if (hide != null)
                    hide.setEnabled(false);
            } else {
                notificationPref.setTitle(R.string.prefs_shortcut_notif_remove);
                notificationPref.setSummary(R.string.prefs_shortcut_notif_remove_summary);
                notificationPref.setIcon(UiUtils.getThemeDrawable(activity, R.attr.prefs_kill));
                PreferenceScreen ps2 = getPreferenceScreen();
                Preference hide = ps2.findPreference(getString(R.string.PREFSKEY_NOTIF_HIDDEN));
                if (hide != null)
                    hide.setEnabled(true);
            }

            // The same preference is looked up again so that the change listener it already
            // carries, or null if the lookup fails, is passed to the pro check together with the
            // shortcut's in-app ID.
            Preference preference = ps.findPreference(activity.getResources().getText(
                    R.string.PREFSKEY_NOTIFICATION_SHORTCUT));
            activity.disableProPreference(ps,
                    R.string.PREFSKEY_NOTIFICATION_SHORTCUT, pro_id,
                    preference != null ? preference.getOnPreferenceChangeListener() : null);

            // select notification shortcut
            notificationPref.setOnPreferenceClickListener(new NotifShortcutClickListener(this, activity, pro_id, ps));
        }
    }
}
