// Stand-in for a Mobile Ads internal registry of native ad views.
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class zze {
    public static final Map<View, Object> zza = new WeakHashMap<>();
}
