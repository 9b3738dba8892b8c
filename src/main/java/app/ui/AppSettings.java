/*
 * Keeps in-app purchase state in static fields and sends all billing work through
 * BillingManager.connect, each request wrapped in its own callback. A product counts as owned only
 * when its SKU is in purchasedSkus; pro status means owning the id that lib3c_inapps gives.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lib3c.ui.lib3c_inapps;

/**
 * In-app purchase state. Nothing is owned until a purchase is recorded in purchasedSkus, which
 * only the billing code fills.
 */
public class AppSettings {
    public static boolean ready = false;
    public static boolean debug = false;
    public static boolean billingConnected = false;
    public static boolean loaded = false;
    public static boolean thankYouPending = false;
    public static boolean alreadyOwnedPending = false;
    /**
     * A synchronized set, so single add and contains calls don't race, but iterating over it still
     * needs a lock on the set.
     */
    public static final Set<String> purchasedSkus = Collections.synchronizedSet(new HashSet<String>());

    private static final ProductIds inAppIDs = new lib3c_inapps();

    public static ProductIds getInAppIDs() {
        return inAppIDs;
    }

    /**
     * The context is not read, and a null SKU is never owned.
     */
    public static boolean isPurchased(Context context, String sku) {
        return sku != null && purchasedSkus.contains(sku);
    }

    public static boolean isPro(Context context) {
        return isPurchased(context, inAppIDs.getProID());
    }

    /**
     * Connects billing, refreshes owned purchases, then reports readiness to callback.
     */
    public static void initInApps(Context context, final Callback callback) {
        // Sets ready and lets PurchaseRefresher react before the caller's callback runs, so the
        // caller already sees ready updated. The callback may be null.
        BillingManager.connect(context, new Callback() {
            @Override
            public void onChanged(boolean enabled) {
                ready = enabled;
                PurchaseRefresher.instance.onChanged(enabled);
                if (callback != null)
                    callback.onChanged(enabled);
            }
        });
    }

    public static void querySkuDetails(Context context, String[] skus, Callback callback) {
        BillingManager.connect(context, new ProductQuery(skus, callback));
    }

    public static void launchPurchase(Activity activity, String sku) {
        BillingManager.connect(activity, new PurchaseRequest(activity, sku));
    }
}
