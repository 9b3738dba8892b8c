package app.ui;

import java.util.concurrent.Callable;

/**
 * Consumes a purchase (token, sku) through the client. The client here never reaches a store, so
 * nothing is consumed.
 */
public final class ConsumeTask implements Callable {
    public final BillingClientImpl client;
    public final StringHolder2 token;
    public final StringHolder sku;

    public ConsumeTask(BillingClientImpl client, StringHolder2 token, StringHolder sku) {
        this.client = client;
        this.token = token;
        this.sku = sku;
    }

    @Override
    public final Object call() {
        return null;
    }
}
