// Stand-in for the Play services LocationResult.
package com.google.android.gms.location;

public class LocationResult {
}
