// Stand-in for a Mobile Ads internal request error.
package com.google.android.gms.internal.ads;

public class zzal extends Exception {
}
