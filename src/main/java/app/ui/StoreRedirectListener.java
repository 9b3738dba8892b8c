/*
 * Handler for a yes/no dialog that opens the store page for the package in AppPackages.smPackage
 * when the result is positive.
 */
package app.ui;

import android.app.Activity;

import ccc71.um.R;

public final class StoreRedirectListener implements YesNoDialog.Callback {
    public final Activity activity;
    public final AbstractActionListener callback;

    public StoreRedirectListener(Activity activity, AbstractActionListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success) {
        Activity activity = this.activity;
        AbstractActionListener callback = this.callback;
        if (success) {
            // open the store page
            UiUtils.openUrlWithCampaign(activity, activity.getString(R.string.text_store_url) + AppPackages.smPackage);
        }
        // The callback gets onChanged(false) whether or not the dialog was confirmed.
        if (callback != null)
            callback.onChanged(false);
    }
}
