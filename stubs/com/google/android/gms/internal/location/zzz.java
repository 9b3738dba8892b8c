// Stand-in for a Play services internal location type.
package com.google.android.gms.internal.location;

public class zzz {
}
