// Stand-in for a Mobile Ads internal native ad view type.
package com.google.android.gms.ads.formats;

public interface zzg {
}
