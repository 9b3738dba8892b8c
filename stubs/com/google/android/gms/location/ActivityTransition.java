// Stand-in for the Play services ActivityTransition (b activity type, c_3 transition type).
package com.google.android.gms.location;

import android.os.Parcelable;

public class ActivityTransition {
    public static final Parcelable.Creator<ActivityTransition> CREATOR = null;

    public int b;
    public int c_3;
}
