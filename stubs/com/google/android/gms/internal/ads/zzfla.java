// Stand-in for a Mobile Ads internal future.
package com.google.android.gms.internal.ads;

public interface zzfla {
}
