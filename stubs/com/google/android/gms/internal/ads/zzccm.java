// Stand-in for a Mobile Ads internal debug-logging switch and response listener: no behaviour.
package com.google.android.gms.internal.ads;

public class zzccm {
    public static void zzh(boolean enabled) {
    }

    public static void zzg() {
    }

    public void zze(String response) {
    }
}
