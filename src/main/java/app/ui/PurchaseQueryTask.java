package app.ui;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class PurchaseQueryTask implements Callable {
    public final g0 billingClient;

    public final SkuDetails skuDetails;

    public final String skuType;

    public PurchaseQueryTask(g0 billingClient, SkuDetails skuDetails, String skuType) {
        this.billingClient = billingClient;
        this.skuDetails = skuDetails;
        this.skuType = skuType;
    }

    @Override
    public final Object call() throws RemoteException {
        // Runs on whichever thread executes this Callable. A RemoteException from the call
        // propagates to that caller unchanged.
        return billingClient.f.zzf(3, billingClient.e.getPackageName(), skuDetails.a(), skuType, null);
    }
}
