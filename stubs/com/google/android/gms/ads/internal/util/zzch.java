// Stand-in for a Mobile Ads internal broadcast target.
package com.google.android.gms.ads.internal.util;

import android.content.Context;
import android.content.Intent;

public class zzch {
    public static void zzd(zzch target, Context context, Intent intent) {
    }
}
