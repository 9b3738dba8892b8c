// Stand-in for a Mobile Ads internal signal generator.
package com.google.android.gms.ads.nonagon.signalgeneration;

public class zzd {
}
