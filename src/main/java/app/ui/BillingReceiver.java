/*
 * Broadcast receiver that turns each received intent into a BillingResult and a purchase list
 * using the billing library helpers, then hands both to the PurchaseResponseHandler.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zza;

import java.util.List;

public final class BillingReceiver extends BroadcastReceiver {
    public final PurchaseResponseHandler listener;
    public final BillingOwner owner;
    public boolean connected;

    public BillingReceiver(BillingOwner owner, PurchaseResponseHandler listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BillingResult billingResult = zza.zzg(intent, "BillingBroadcastManager");
        // Purchases are read from the intent's extras bundle, separately from the result.
        List<Purchase> purchases = zza.zzi(intent.getExtras());
        this.listener.handleResponse(billingResult, purchases);
    }
}
