// Stand-in for Play Billing's Purchase: one purchase as the store's JSON (c).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public final JSONObject c;

    /**
     * This stub drops the signature argument, unlike Play Billing's Purchase, which keeps it for
     * getSignature().
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.c = new JSONObject(jsonPurchaseInfo);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    /** The product ids. */
    public ArrayList<String> b() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++)
                skus.add(ids.optString(i));
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
