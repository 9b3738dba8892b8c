// Stand-in for a Play services internal field converter wrapper.
package com.google.android.gms.common.server.converter;

import android.os.Parcelable;

public class zab {
    public static final Parcelable.Creator<zab> CREATOR = null;
}
