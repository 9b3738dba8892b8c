// Stand-in for the Play services ConnectionTelemetryConfiguration (c_3 enabled, d timing, e method ids, f limit).
package com.google.android.gms.common.internal;

public class ConnectionTelemetryConfiguration {
    public boolean c_3;
    public boolean d;
    public int[] e;
    public int f;
}
