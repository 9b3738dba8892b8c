/*
 * Runs a billing product query for the given SKUs when onChanged reports true, and otherwise
 * passes false straight on to the listener. The query is sent under BillingManager.lock, and only
 * if the shared client exists and is ready. It goes out as an "inapp" request, and
 * SkuDetailsListener receives the result along with the same SKUs and listener.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

public final class ProductQuery
        implements Callback {
    public final String[] skus;
    public final Callback listener;

    public ProductQuery(String[] skus, Callback listener) {
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public final void onChanged(final boolean state) {
        final String[] skus = this.skus;
        final Callback listener = this.listener;
        if (state ) {
            ArrayList<String> skuList = new ArrayList<>(Arrays.asList(skus));
            // If the client is missing or not ready, no query is made and the listener is not
            // called.
            synchronized (BillingManager.lock) {
                if (BillingManager.billingClient != null && BillingManager.billingClient.isReady()) {
                    NamedStringList query = new NamedStringList();
                    query.name = "inapp";
                    query.values = skuList;
                    BillingManager.billingClient.queryProductDetails(
                            query,
                            new SkuDetailsListener(skus, listener)
                    );
                }
            }
        }
        else if (listener != null)
            listener.onChanged(false);
    }

}
