// Stand-in for a Mobile Ads internal utility (main-thread handler; network state and thumbnails: nothing).
package com.google.android.gms.ads.internal.util;

import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.internal.ads.zzfdx;

public class zzr {
    public static final zzfdx zza = new zzfdx(Looper.getMainLooper());

    public static void zzr(boolean available) {
    }

    public static Object zzQ(Uri uri) {
        return null;
    }
}
