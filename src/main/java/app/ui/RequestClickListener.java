/*
 * Builds a feature-request mail when the preference is clicked. The subject is the request label
 * and the app name joined by " - ", the recipient is the support address, and the chooser is
 * titled with the request label.
 */
package app.ui;

import android.app.Activity;

import androidx.preference.Preference;

import ccc71.um.R;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

/**
 * Starts a feature-request mail to support.
 */
public final class RequestClickListener implements Preference.OnPreferenceClickListener {
    public final lib3c_help_fragment fragment;

    public RequestClickListener(lib3c_help_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Activity activity = fragment.getActivity();
        SupportFileSet mail = new SupportFileSet(activity);
        mail.subject = activity.getString(R.string.label_support_request) + " - " + activity.getString(R.string.app_name);
        mail.recipient = activity.getString(R.string.support_email);
        mail.send(activity.getString(R.string.label_support_request));
        // The click is reported as not handled by this listener.
        return false;
    }
}
