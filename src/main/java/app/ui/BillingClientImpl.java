package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The billing client. No store is served here, so it never connects: it is never ready, queries answer
 * "not ready" with nothing owned, and nothing is launched, acknowledged or consumed.
 */
public class BillingClientImpl extends BillingClient {
    public final String libraryVersion;
    public final Context context;
    public final PurchaseResponseHandler listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    // store binding: never made here
    public BillingService service = null;
    public StateMachine connection = null;
    public int state = 0;
    public boolean k = false;

    /**
     * The store's billing service calls used by the tasks.
     */
    public interface BillingService {
        Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException;

        Bundle zzf(int apiVersion, String packageName, String sku, String skuType, String developerPayload) throws RemoteException;
    }

    public BillingClientImpl(String libraryVersion, boolean enablePendingPurchases, Context context, PurchaseResponseHandler listener) {
        this.libraryVersion = libraryVersion;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts connecting: there is no store, so the listener is told billing is unavailable.
     */
    public void f(BillingClientStateListener stateListener) {
        BillingResult result = new BillingResult();
        result.responseCode = 3;
        stateListener.a(result);
    }

    @Override
    public void endConnection() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public BillingResult launchFlow(Activity activity, BillingFlowParams params) {
        return AppState.notReadyResult;
    }

    @Override
    public void queryProductDetails(NamedStringList namedStringList, SkuDetailsListener skuDetailsListener) {
        skuDetailsListener.onSkuDetailsResponse(AppState.notReadyResult, null);
    }

    @Override
    public void queryPurchases(String historyType, PurchasesResponseListener listener) {
        listener.onResult(AppState.notReadyResult, new ArrayList<>());
    }

    /**
     * Returns null: without a store nothing is scheduled.
     */
    public Future runAsync(Callable task, long timeout, Runnable onTimeout, Handler handler) {
        return null;
    }

    public Handler getHandler() {
        return handler;
    }

    public BillingResult getConnectionResult() {
        return AppState.notReadyResult;
    }
}
