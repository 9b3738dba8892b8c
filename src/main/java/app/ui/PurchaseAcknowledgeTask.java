/*
 * Callable that acknowledges a purchase through the billing client's service. It calls the
 * service's zzd with 9, the app's package name, the purchase's name and a bundle from zza.zzb
 * built from the purchase and the client's library version. The reply bundle is passed to zza.zza
 * and then zza.zzh. If the service call throws, the exception text is logged under
 * "BillingClient"; both paths return null.
 */
package app.ui;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Callable;

public final class PurchaseAcknowledgeTask implements Callable {
    public final BillingClientImpl client;
    public final NameHolder purchase;
    public final Label listener;

    public PurchaseAcknowledgeTask(BillingClientImpl client, NameHolder purchase, Label listener) {
        this.client = client;
        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        BillingClientImpl client = this.client;
        NameHolder purchase = this.purchase;
        Label listener = this.listener;
        // getClass() on a reference is a common way to throw NullPointerException early when it is
        // null; the result is unused.
        client.getClass();
        Bundle bundle;
        try {
            bundle = client.service.zzd(9, client.context.getPackageName(), purchase.name, zza.zzb(purchase, client.libraryVersion));
        } catch (Exception e) {
            String valueOf2 = String.valueOf(e);
            StringBuilder sb = new StringBuilder(valueOf2.length() + 32);
            sb.append("Error acknowledge purchase; ex: ");
            sb.append(valueOf2);
            zza.zzk("BillingClient", sb.toString());
            BillingResult result = AppState.serviceError;
            listener.getClass();
            return null;
        }
        zza.zza(bundle, "BillingClient");
        zza.zzh(bundle, "BillingClient");
        listener.getClass();
        return null;
    }
}
