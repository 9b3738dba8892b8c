/*
 * Builds the store link by appending the running package name to the store URL text resource, then
 * opens it through UiUtils.
 */
package app.ui;

import android.app.Activity;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * Opens this app's store page for a rating.
 */
public final class RateClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;
    public final Activity activity;

    public RateClickListener(lib3c_help_fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        UiUtils.openUrlWithCampaign(activity, activity.getString(R.string.text_store_url) + activity.getPackageName());
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }
}
