// Stand-in for the Play services LocationSettingsResult.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {
    public LocationSettingsResult(Status status, LocationSettingsStates states) {
    }
}
