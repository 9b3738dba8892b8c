// Stand-in for Play Billing's internal helper (the app's billing code calls it): log, and read results
// out of the store's bundles (keys of the in-app billing bundle API); no purchases.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public final class zza {
    public static void zzk(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The response code of a store bundle; 6 (error) when there is none. */
    public static int zza(Bundle bundle, String tag) {
        if (bundle == null) {
            zzk(tag, "Unexpected null bundle received!");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 6);
    }

    public static String zzh(Bundle bundle, String tag) {
        return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
    }

    public static Bundle zzb(Object request, String libraryVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("libraryVersion", libraryVersion);
        return bundle;
    }

    public static BillingResult zzg(Intent intent, String tag) {
        BillingResult result = new BillingResult();
        result.responseCode = intent == null ? 6 : zza(intent.getExtras(), tag);
        return result;
    }

    /** The purchases of a store broadcast: none, as no store is ever connected. */
    public static List<Purchase> zzi(Bundle extras) {
        return null;
    }
}
