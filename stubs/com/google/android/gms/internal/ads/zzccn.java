// Stand-in for the Mobile Ads internal logger.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzccn {
    public static void zzg(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void zzi(String message) {
        Log.i("Ads", message);
    }
}
