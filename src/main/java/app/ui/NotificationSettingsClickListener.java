/*
 * Preference click handler that opens the system settings page for the app's "general"
 * notification channel. It calls ColorUtil.ensureChannel for that channel first, and shows a toast
 * when the page cannot be opened.
 */
package app.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class NotificationSettingsClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_ui_settings activity;
    public final lib3c_base_notification_fragment fragment;

    public NotificationSettingsClickListener(lib3c_base_notification_fragment fragment, lib3c_ui_settings activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final lib3c_base_notification_fragment f = fragment;
        Intent intent;
        Activity app = activity;
        intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        // The system page needs both the package name and the channel id to know which channel to
        // show.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, app.getPackageName());
        NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ColorUtil.ensureChannel(app, mNotificationManager, "general");

        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "general");
        try {
            // Showing the notification channel settings page
            Log.e("3c.ui", "Opening notification settings");
            // Started from the fragment rather than the activity; any exception, such as no
            // activity handling this action, falls into the catch.
            f.startActivity(intent);
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to open notification settings", e);
            UiUtils.showToastResId(app, R.string.text_not_available, false);
        }
        // Returning false leaves the click unmarked as handled, so the preference's default click
        // handling can still run.
        return false;
    }
}
