// Stand-in for Play Billing's purchases-query listener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onResult(BillingResult billingResult, List<Purchase> purchases);
}
