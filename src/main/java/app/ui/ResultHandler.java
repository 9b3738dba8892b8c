package app.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Answer of a purchases refresh: on OK the owned purchases are handled; any other answer changes
 * nothing.
 */
public final class ResultHandler implements PurchasesResponseListener {
    public static final ResultHandler instance = new ResultHandler();

    @Override
    public void onResult(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.responseCode == 0 && purchases != null)
            BillingManager.handlePurchases(purchases);
    }
}
