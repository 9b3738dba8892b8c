// Stand-in for the Play services internal telemetry data.
package com.google.android.gms.common.internal;

public class zaaa {
}
