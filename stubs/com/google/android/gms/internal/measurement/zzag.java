// Stand-in for a Play services internal measurement type.
package com.google.android.gms.internal.measurement;

public class zzag {
}
