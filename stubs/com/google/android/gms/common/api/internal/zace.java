// Stand-in for a Play services internal sign-in connection (h is its owner).
package com.google.android.gms.common.api.internal;

public class zace {
    public Object h;
}
