/*
 * Runnable that holds a Label; running it only reads the shared AppState.defaultPreset value.
 */
package app.ui;

import com.android.billingclient.api.BillingResult;

public final class DeferredTask implements Runnable {
    public final Label target;

    public DeferredTask(Label target) {
        this.target = target;
    }

    @Override
    public final void run() {
        BillingResult preset = AppState.defaultPreset;
    }
}
