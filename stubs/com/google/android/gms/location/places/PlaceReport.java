// Stand-in for the Play services PlaceReport.
package com.google.android.gms.location.places;

public class PlaceReport {
    public PlaceReport(int versionCode, String placeId, String tag, String source) {
    }
}
