// Stand-in for a Mobile Ads internal signal source.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public class zzbxf {
    public Bundle zza;
}
