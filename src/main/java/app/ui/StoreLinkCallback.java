/*
 * Handles the answer of a yes/no dialog. A yes opens the store page for the explorer package.
 * Either answer then tells the optional listener false.
 */
package app.ui;

import android.app.Activity;

import ccc71.um.R;

public final class StoreLinkCallback implements YesNoDialog.Callback {
    public final Activity activity;
    public final AbstractActionListener callback;

    public StoreLinkCallback(Activity activity2, AbstractActionListener abstractActionListener) {
        this.activity = activity2;
        this.callback = abstractActionListener;
    }

    @Override
    public final void onResult(boolean z) {
        Activity activity2 = this.activity;
        AbstractActionListener abstractActionListener = this.callback;
        if (z) {
            // The URL is the store URL string resource followed directly by the package name.
            UiUtils.openUrlWithCampaign(activity2, ((Object) activity2.getString(R.string.text_store_url)) + AppPackages.explorerPackage);
        }
        // The listener is told false after both answers, and only when one was given.
        if (abstractActionListener != null) {
            abstractActionListener.onChanged(false);
        }
    }
}
