// Stand-in for the Play services DetectedActivity.
package com.google.android.gms.location;

import android.os.Parcelable;

public class DetectedActivity {
    public static final Parcelable.Creator<DetectedActivity> CREATOR = null;
}
