/*
 * Stores the SKU details from a billing query response in BillingManager.skuDetails, keyed by
 * details.a(). It then sets AppSettings.loaded and notifies the callback, whatever the response
 * code.
 */
package app.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Listener for query SKU details results
 */
public final class SkuDetailsListener {
    public final String[] skuIds;
    public final Callback callback;

    public SkuDetailsListener(String[] skuIds, Callback callback) {
        this.skuIds = skuIds;
        this.callback = callback;
    }

    public final void onSkuDetailsResponse(BillingResult billingResult, List sd) {
        List<?> skuDetailsList = sd;
        final Callback cb = this.callback;

        // Response code 0 is the billing OK code; any other code caches nothing, but loaded is
        // still set and the callback still runs.
        if (billingResult.responseCode == 0) {
            if (skuDetailsList != null) {
                for (Object sdo : skuDetailsList) {
                    SkuDetails details = (SkuDetails) sdo;
                    String sku = details.a();
                    // A later entry with the same key replaces the earlier one.
                    BillingManager.skuDetails.put(sku, details);
                }
            }
        }
        AppSettings.loaded = true;
        if (cb != null)
            cb.onChanged(true);
    }
}
