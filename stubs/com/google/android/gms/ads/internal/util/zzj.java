// Stand-in for a Mobile Ads internal settings service.
package com.google.android.gms.ads.internal.util;

import android.content.Context;

public class zzj {
    public void zzL(Context context, String name) {
    }
}
