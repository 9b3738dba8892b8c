// Stand-in for the Play services LocationAvailability.
package com.google.android.gms.location;

public class LocationAvailability {
}
