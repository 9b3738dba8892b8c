// Stand-in for a Mobile Ads internal handler.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public class zzfdx extends Handler {
    public zzfdx(Looper looper) {
        super(looper);
    }
}
