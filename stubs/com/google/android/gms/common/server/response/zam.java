// Stand-in for a Play services internal field map.
package com.google.android.gms.common.server.response;

import android.os.Parcelable;

public class zam {
    public static final Parcelable.Creator<zam> CREATOR = null;
}
