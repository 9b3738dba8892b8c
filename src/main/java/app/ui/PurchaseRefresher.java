/*
 * Shared callback that, whenever it is notified, queries in-app purchases again while holding
 * BillingManager.lock. It does nothing if there is no billing client or the client is not ready.
 * Every outcome is reported to ResultHandler.instance.
 */
package app.ui;

public final class PurchaseRefresher implements Callback {
    public static final PurchaseRefresher instance = new PurchaseRefresher();

    @Override // app.ui.Callback
    public final void onChanged(boolean z) {
        synchronized (BillingManager.lock) {
            BillingClient billingClient = BillingManager.billingClient;
            if (billingClient != null && billingClient.isReady()) {
                BillingClient currentClient = BillingManager.billingClient;
                ResultHandler handler = ResultHandler.instance;
                BillingClientImpl clientImpl = (BillingClientImpl) currentClient;
                // The client is assumed to be a BillingClientImpl. A second readiness check on it
                // reports AppState.notReadyResult.
                if (!clientImpl.isReady()) {
                    handler.onResult(AppState.notReadyResult, null);
                } else if (clientImpl.runAsync(new PurchasesQuery(clientImpl, "inapp", handler), 30000L,
                        new ResultDispatcher(handler), clientImpl.getHandler()) == null) {
                    // the query could not be scheduled
                    handler.onResult(clientImpl.getConnectionResult(), null);
                }
            }
        }
    }
}
