/*
 * Holds one shared billing client and applies purchases against it. connect builds or reuses the
 * client under lock and reports through Callback whether setup returned code 0. handlePurchases
 * walks each SKU of each purchase: it consumes donate_ SKUs, acknowledges other SKUs not yet
 * acknowledged, and updates AppSettings.purchasedSkus. getSkuDetails reads product texts from the
 * static skuDetails map.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zza;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class BillingManager {
    /**
     * Product details keyed by SKU; getSkuDetails returns null for any SKU missing here.
     */
    public final static HashMap<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Monitor held by connect while it checks, ends and replaces billingClient.
     */
    public final static Object lock = new Object();

    /**
     * Null until the first connect, which replaces it whenever the current client is not ready.
     */
    public static BillingClient billingClient = null;

    public static void connect(Context context, final Callback callback) {
        // A ready client is reused as is, and callback hears true at once without any new setup.
        synchronized (lock) {
            // A new client is built when none exists or isReady() returns false. The old one's
            // connection is ended first.
            if (billingClient == null || !billingClient.isReady()) {
                if (billingClient != null)
                    billingClient.endConnection();
                PurchaseResponseHandler listener = new PurchaseResponseHandler();
                if (context == null)
                    throw new IllegalArgumentException("Please provide a valid Context.");
                BillingClientImpl impl = new BillingClientImpl(null, true, context, listener);
                billingClient = impl;

                // On this path the callback is invoked only from this listener's setup result, not
                // by connect itself.
                impl.f(new BillingClientStateListener() {
                    @Override
                    public void a(@NonNull BillingResult billingResult) {
                        boolean response = false;
                        // The callback receives true only when the result code is 0.
                        // billingConnected is set to true either way.
                        if (billingResult.responseCode == 0)
                            response = true;
                        AppSettings.billingConnected = true;
                        if (callback != null)
                            callback.onChanged(response);
                    }
                });
            } 
            else if (callback != null)
                callback.onChanged(true);
        }
    }

    public static void handlePurchases(List<Purchase> purchases) {
        // Each SKU string of each purchase is handled on its own, so a purchase listing several
        // SKUs updates each of them.
        for (Purchase purchase : purchases) {
            List<String> sl = purchase.b();
            for (String  sku : sl) {
                int state = 1;
                // A purchaseState of 4 maps to 2 (PENDING). Any other value, or a missing field
                // read as the default 1, maps to 1 (PURCHASED); for example purchaseState 0 gives
                // state 1.
                if (purchase.c.optInt("purchaseState", 1) == 4)
                    state =  2;

                switch (state)
                {
                    case Purchase.PurchaseState.PURCHASED:
                        // SKUs starting with donate_ are consumed, and the continue below skips
                        // the add to purchasedSkus, so they never count as owned.
                        if (sku.startsWith("donate_")) {
                            // to consume
                            String purchaseToken = purchase.a();
                            if (purchaseToken == null)
                                throw new IllegalArgumentException("Purchase token must be set");

                            // The holders carry the token and the SKU into both the consume task
                            // and the runnable passed with it.
                            StringHolder2 parameter = new StringHolder2();
                            parameter.value = purchaseToken;

                            StringHolder parameter2 = new StringHolder(sku);
                            BillingClientImpl impl = (BillingClientImpl)billingClient;
                            // When isReady() is false the consume is skipped for this SKU with no retry.
                            if (!impl.isReady()) {
                                BillingResult result = AppState.notReadyResult;
                                continue;
                            }

                            Future future = impl.runAsync(
                                new ConsumeTask(impl, parameter, parameter2),
                                30000,
                                new HandlerRunnable(parameter2, parameter),
                                impl.getHandler());

                            // A null future from runAsync leads to getConnectionResult() being called.
                            if (future == null)
                                impl.getConnectionResult();
                            // Continues with the next SKU of the same purchase.
                            continue;
                        }
                        // Grant entitlement to the user.
                        // Acknowledge the purchase if it hasn't already been acknowledged.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            // Reached only when optBoolean found acknowledged set to false;
                            // because it defaults to true, a purchase without that field sends
                            // nothing.
                            String purchaseToken = purchase.a();
                            if (purchaseToken == null)
                                throw new IllegalArgumentException("Purchase token must be set");

                            NameHolder parameter = new NameHolder();
                            parameter.name = purchaseToken;

                            // No acknowledge is attempted without a client, but the SKU is still
                            // marked purchased below.
                            if (billingClient != null) {
                                Label label = new Label(sku);
                                BillingClientImpl impl2 = (BillingClientImpl)billingClient;
                                // Not ready, an empty token and a false k each only pick a result
                                // value; in those cases nothing is sent.
                                if (!impl2.isReady()) {
                                    BillingResult result = AppState.notReadyResult;
                                }
                                else if (TextUtils.isEmpty(parameter.name)) {
                                    zza.zzk("BillingClient", "Please provide a valid purchase token.");
                                    BillingResult result = AppState.emptyTokenResult;
                                }
                                else if (!impl2.k) {
                                    BillingResult result = AppState.connectionLostResult;
                                }
                                else {
                                    // Only this branch sends an acknowledge, with the token in
                                    // parameter and the SKU in label.
                                    Future future2 = impl2.runAsync(
                                        new PurchaseAcknowledgeTask(impl2, parameter, label),
                                        30000,
                                        new DeferredTask(label),
                                        impl2.getHandler());
                                    if (future2 == null)
                                        impl2.getConnectionResult();
                                }
                            }
                        }
                        // Entitlement is granted as soon as the state is PURCHASED, whether or not
                        // the acknowledge was sent or has finished.
                        AppSettings.purchasedSkus.add(sku);
                        break;
                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        AppSettings.purchasedSkus.remove(sku);
                        break;
                    // A pending purchase removes the SKU, so entitlement waits until the purchase
                    // is reported as purchased.
                    case Purchase.PurchaseState.PENDING:
                        AppSettings.purchasedSkus.remove(sku);
                        break;
                }
            }
        }
    }

    /**
     * Title, price and description of a product whose details were loaded, else null.
     */
    public static String[] getSkuDetails(String sku) {
        SkuDetails details = skuDetails.get(sku);
        if (details == null)
            return null;
        return new String[]{details.getTitle(), details.getPrice(), details.getDescription()};
    }
}
