// Stand-in for a Mobile Ads internal signal URI helper.
package com.google.android.gms.ads.nonagon.signalgeneration;

import android.net.Uri;

public class zzt {
    public static int zze;

    public static Object zzq(Uri uri, String value) {
        return uri;
    }
}
