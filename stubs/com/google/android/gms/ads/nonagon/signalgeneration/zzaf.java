// Stand-in for a Mobile Ads internal signal record read from JSON.
package com.google.android.gms.ads.nonagon.signalgeneration;

import android.util.JsonReader;

public class zzaf {
    public String zzb;

    public zzaf(JsonReader reader) {
    }
}
