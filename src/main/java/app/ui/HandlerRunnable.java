/*
 * Runnable pairing an owner and an item string holder; run reads AppState's default billing result
 * and the item's current value into locals.
 */
package app.ui;

import com.android.billingclient.api.BillingResult;

public final class HandlerRunnable implements Runnable {
    public final StringHolder owner;
    public final StringHolder2 item;

    public HandlerRunnable(StringHolder owner, StringHolder2 item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        BillingResult result = AppState.defaultResult;
        String value = this.item.value;
    }
}
