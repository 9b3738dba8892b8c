/*
 * Launches a settings screen when the linked button is clicked. The stored settings name chooses
 * the target activity, goes along as the fragment to show, and any failure is logged instead of
 * thrown.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;

import lib3c.ui.widgets.lib3c_easy_button;

/**
 * Handles a click on the settings link button
 */
public final class SettingsLinkClickListener implements View.OnClickListener {
    public final lib3c_easy_button button;
    public final String settingsName;

    public SettingsLinkClickListener(lib3c_easy_button button, String settingsName) {
        this.button = button;
        this.settingsName = settingsName;
    }
    @Override
    public void onClick(View v) {
        Context context = button.getContext();
        String title = settingsName;
        // A '$' marks a nested class name. For "a.b.Settings$Page", the activity is "a.b.Settings"
        // and the full name is the fragment; with no '$', the provider's settings activity is
        // used.
        int pos = title.indexOf('$');
        if (pos != -1) {
            try {
                Intent intent2 = new Intent(context, Class.forName(title.substring(0, pos)));
                intent2.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, title);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Log.d("3c.ui", "Launching settings for " + title);
                context.startActivity(intent2);
            } catch (Exception e) {
                StringUtils.logError("Failed to load settings for ", title, "3c.ui");
            }
        } else {
            try {
                Class settings = UiUtils.getSettingsProvider().getSettingsActivity();
                Intent intent2 = new Intent(context, settings);
                intent2.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, title);
                if (!(context instanceof Activity)) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Log.d("3c.ui", "Launching settings for " + title);
                context.startActivity(intent2);
            } catch (Exception e) {
                StringUtils.logError("Failed to load settings for ", title, "3c.ui");
            }
        }

    }
}
