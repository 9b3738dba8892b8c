// Stand-in for Play Billing's BillingFlowParams: the products of one purchase flow.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    public final ArrayList<SkuDetails> skuDetailsList;

    public BillingFlowParams(ArrayList<SkuDetails> skuDetailsList) {
        this.skuDetailsList = skuDetailsList;
    }

    public static class Builder {
        public ArrayList<SkuDetails> skuDetailsList;

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetailsList);
        }
    }
}
