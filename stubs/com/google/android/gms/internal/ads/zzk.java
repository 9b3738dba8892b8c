// Stand-in for a Mobile Ads internal request failure.
package com.google.android.gms.internal.ads;

public class zzk extends Exception {
}
