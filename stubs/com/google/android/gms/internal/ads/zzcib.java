// Stand-in for a Mobile Ads internal ad web view.
package com.google.android.gms.internal.ads;

public class zzcib {
    public void zzK() {
    }
}
