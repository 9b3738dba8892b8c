// Stand-in for a Mobile Ads internal custom-tab package lookup.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzgec {
    public static String zza(Context context) {
        return null;
    }
}
