package app.ui;

import android.app.Activity;

import androidx.preference.Preference;

public final class DonateClickListener implements Preference.OnPreferenceClickListener {
    public final Activity activity;

    public DonateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new DonateDialog(activity).show();
        return false;
    }
}
