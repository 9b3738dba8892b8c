// Stand-in for a Mobile Ads internal ad signal object.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class zzfa {
    public static zzfa zzs(String id, Context context, boolean flag, int version) {
        return new zzfa();
    }
}
