package app.ui;

/**
 * Reports AppState.timeoutResult with no purchases. The callback must be a ResultHandler or the
 * cast fails.
 */
public final class ResultDispatcher implements Runnable {
    public final ResultCallback callback;

    public ResultDispatcher(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ResultCallback resultCallback = this.callback;
        BillingResult billingResult = AppState.timeoutResult;
        ((ResultHandler) resultCallback).onResult(billingResult, null);
    }
}
