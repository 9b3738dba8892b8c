/*
 * Callback that starts a Play Billing purchase for one SKU when billing reports it is ready. If
 * the activity is still alive, cached SkuDetails launch the billing flow directly; otherwise
 * details are queried first with a PurchaseLauncher for the same SKU and activity.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class PurchaseRequest implements Callback {
    public final Activity activity;
    public final String sku;

    @Override
    public final void onChanged(boolean ready) {
        Activity activity = this.activity;
        String str = sku;
        try {
            if (ready) {
                boolean debug = AppSettings.debug;
                // A finishing activity cannot host the purchase screen, so nothing is started for
                // it.
                if (!activity.isFinishing()) {
                    // BillingManager.skuDetails serves as a cache keyed by SKU; a miss leads to
                    // the query path.
                    final SkuDetails skuDetails = BillingManager.skuDetails.get(str);
                    if (skuDetails != null) {
                        BillingFlowParams.Builder builder = new BillingFlowParams.Builder();
                        ArrayList<SkuDetails> arrayList = new ArrayList<>();
                        arrayList.add(skuDetails);
                        builder.skuDetailsList = arrayList;
                        BillingManager.billingClient.launchFlow(activity, builder.build());
                    } else {
                        AppSettings.querySkuDetails(activity, new String[]{str}, new PurchaseLauncher(str, activity));
                    }
                }
            } else {
                boolean debug = AppSettings.debug;
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the billing callback always returns
            // normally.
            Log.e("3c.ia", "Failed to request purchase", e);
            boolean debug = AppSettings.debug;
        }
    }

    public PurchaseRequest(Activity activity, String str) {
        this.activity = activity;
        this.sku = str;
    }
}
