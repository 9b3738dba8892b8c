/*
 * Starts the billing purchase flow for one SKU. On any change notification, whatever the boolean,
 * it looks up the SKU's details in the shared billing map. If they are present, it launches the
 * flow on the activity with a one-item details list.
 */
package app.ui;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class PurchaseLauncher implements Callback {
    public final String sku;
    public final Activity activity;

    public PurchaseLauncher(String sku, Activity activity) {
        this.sku = sku;
        this.activity = activity;
    }

    @Override
    public final void onChanged(boolean state) {
        String sku2 = sku;
        Activity activity2 = activity;
        SkuDetails skuDetails = BillingManager.skuDetails.get(sku2);
        // A SKU missing from the map does nothing, with no error or feedback.
        if (skuDetails != null) {
            BillingFlowParams.Builder builder = new BillingFlowParams.Builder();
            ArrayList<SkuDetails> arrayList = new ArrayList<>();
            arrayList.add(skuDetails);
            builder.skuDetailsList = arrayList;
            BillingManager.billingClient.launchFlow(activity2, builder.build());
        }
    }
}
