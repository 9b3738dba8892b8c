// Stand-in for a Mobile Ads internal debug-logging flag and response listener.
package com.google.android.gms.internal.ads;

public class zzccm {
    public static boolean debugLogging;

    public static void zzh(boolean enabled) {
        debugLogging = enabled;
    }

    public static void zzg() {
    }

    public void zze(String response) {
    }
}
