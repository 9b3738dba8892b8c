/*
 * Handles a yes/no answer. Yes opens the store URL for AppPackages.nmPackage through
 * openUrlWithCampaign; after either answer the callback, if given, is told false.
 */
package app.ui;

import android.app.Activity;

import ccc71.um.R;

public final class StoreOpenListener implements YesNoDialog.Callback {
    public final Activity activity;
    public final AbstractActionListener callback;

    public StoreOpenListener(Activity activity, AbstractActionListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean yes) {
        if (yes)
            UiUtils.openUrlWithCampaign(activity, activity.getString(R.string.text_store_url) + AppPackages.nmPackage);
        if (callback != null)
            callback.onChanged(false);
    }
}
