// Stand-in for the Play services LocationSettingsStates.
package com.google.android.gms.location;

import android.os.Parcelable;

public class LocationSettingsStates {
    public static final Parcelable.Creator<LocationSettingsStates> CREATOR = null;
}
