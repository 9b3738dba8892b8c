/*
 * Runnable that reports AppState.timeoutResult with no purchase list. PurchaseRefresher passes it
 * next to its 30000 ms limit. The listener must be a ResultHandler, or run throws
 * ClassCastException.
 */
package app.ui;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

public final class ResultDispatcher implements Runnable {
    public final PurchasesResponseListener callback;

    public ResultDispatcher(PurchasesResponseListener resultCallback) {
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PurchasesResponseListener resultCallback = this.callback;
        BillingResult billingResult = AppState.timeoutResult;
        ((ResultHandler) resultCallback).onResult(billingResult, null);
    }
}
