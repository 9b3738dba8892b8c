// Stand-in for the Play services RootTelemetryConfiguration (c_3 enabled, d timing, b/e/f limits).
package com.google.android.gms.common.internal;

public class RootTelemetryConfiguration {
    public int b;
    public boolean c_3;
    public boolean d;
    public int e;
    public int f;
}
