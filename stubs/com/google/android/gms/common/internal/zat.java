// Stand-in for a Play services internal account response.
package com.google.android.gms.common.internal;

import android.os.Parcelable;

public class zat {
    public static final Parcelable.Creator<zat> CREATOR = null;
}
