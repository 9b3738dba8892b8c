// Stand-in for the Play services internal feature table (zaa: client telemetry).
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public final class zae {
    public static final Feature zaa = new Feature("client_telemetry", 1);
}
