// Stand-in for a Mobile Ads internal function.
package com.google.android.gms.internal.ads;

public interface zzfei {
    Object apply(Object value);
}
