// Stand-in for a Mobile Ads internal async function.
package com.google.android.gms.internal.ads;

public interface zzfjz {
    zzfla zza(Object value) throws Exception;
}
