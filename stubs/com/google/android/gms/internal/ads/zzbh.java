// Stand-in for a Mobile Ads internal HTTP request base.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Map;

/**
 * Ignores its constructor arguments and keeps nothing.
 */
public abstract class zzbh {
    public zzbh(int method, String url, zzah listener, zzag errorListener) {
    }

    public Map<String, String> zzm() throws zzk {
        return Collections.emptyMap();
    }

    public byte[] zzn() throws zzk {
        return null;
    }

    public void zzs(Object response) {
    }

    public void zzs(String response) {
    }
}
