// Stand-in for a Mobile Ads internal initializer.
package com.google.android.gms.ads.internal.util;

import android.content.Context;

public class zzd {
    public static void zza(Context context) {
    }
}
