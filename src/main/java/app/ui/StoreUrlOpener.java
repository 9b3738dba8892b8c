/*
 * Yes/no dialog answer: on yes, opens the store URL resource with AppPackages.lrPackage appended
 * via openUrlWithCampaign; on no, nothing.
 */
package app.ui;

import android.app.Activity;

import ccc71.um.R;

public final class StoreUrlOpener implements YesNoDialog.Callback {
    public final Activity activity;

    public StoreUrlOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean yes) {
        if (yes)
            UiUtils.openUrlWithCampaign(activity, activity.getString(R.string.text_store_url) + AppPackages.lrPackage);
    }
}
