/*
 * Runs one billing query as a Callable. call() passes a fixed 3, the app's package name, the value
 * from skuDetails.a() and the SKU type to the billing client's service and returns its reply. A
 * RemoteException reaches whoever runs the task.
 */
package app.ui;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class PurchaseQueryTask implements Callable {
    public final BillingClientImpl billingClient;

    public final SkuDetails skuDetails;

    public final String skuType;

    public PurchaseQueryTask(BillingClientImpl billingClient, SkuDetails skuDetails, String skuType) {
        this.billingClient = billingClient;
        this.skuDetails = skuDetails;
        this.skuType = skuType;
    }

    @Override
    public final Object call() throws RemoteException {
        return billingClient.service.zzf(3, billingClient.context.getPackageName(), skuDetails.a(), skuType, null);
    }
}
