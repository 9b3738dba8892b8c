/*
 * Turns a billing result into shared AppSettings state by response code. On success with a
 * purchase list, it raises the thank-you flag and hands the list to BillingManager. A disconnect
 * or timeout marks billing as not connected. An already-owned reply raises its own flag and adds
 * product strings to purchasedSkus. Any other code changes nothing.
 */
package app.ui;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseResponseHandler {

    public void handleResponse(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int type = billingResult.responseCode;
        switch (type) {
            case 0: // OK
                // A null list on OK leaves thankYouPending unchanged.
                if (purchases != null) {
                    AppSettings.thankYouPending = true;
                    BillingManager.handlePurchases(purchases);
                }
                break;
            case -1: // service disconnected
                AppSettings.billingConnected = false;
                break;
            case -3: // service timeout
                AppSettings.billingConnected = false;
                break;
            case 7: // item already owned
                // get existing purchases
                AppSettings.alreadyOwnedPending = true;
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        for (String product : purchase.b()) {
                            AppSettings.purchasedSkus.add(product);
                        }

                    }
                }
                break;
        }

    }
}
