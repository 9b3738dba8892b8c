package app.ui;

import java.util.concurrent.Callable;

/**
 * Queries the owned purchases of one type and hands the answer to the handler.
 */
public final class PurchasesQuery implements Callable {
    public final BillingClientImpl client;
    public final String type;
    public final ResultHandler handler;

    public PurchasesQuery(BillingClientImpl client, String type, ResultHandler handler) {
        this.client = client;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final Object call() {
        client.queryPurchases(type, handler);
        return null;
    }
}
