// Stand-in for a Mobile Ads internal web view client.
package com.google.android.gms.internal.ads;

public class zzcct {
}
