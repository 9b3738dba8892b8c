package app.ui;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * A billing client's connection: reports the connection's results to the client's state listener.
 */
public final class StateMachine {
    public final BillingClientImpl target;
    public final BillingClientStateListener listener;

    public StateMachine(BillingClientImpl target, BillingClientStateListener listener) {
        this.target = target;
        this.listener = listener;
    }

    public void deliverResult(BillingResult result) {
        listener.a(result);
    }
}
