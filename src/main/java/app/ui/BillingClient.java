/*
 * Declares the billing operations the app relies on. Callers check readiness, launch a purchase
 * flow on the UI thread, and query product details or past purchases, with results delivered to
 * the listener they pass. endConnection closes the client.
 */
package app.ui;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

public abstract class BillingClient {
    @AnyThread
    public abstract void endConnection();

    @AnyThread
    public abstract boolean isReady();

    @UiThread
    @NonNull
    public abstract BillingResult launchFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    @AnyThread
    public abstract void queryProductDetails(@NonNull NamedStringList namedStringList, @NonNull SkuDetailsListener skuDetailsListener);

    @AnyThread
    public abstract void queryPurchases(@NonNull String historyType, @NonNull PurchasesResponseListener listener);
}
