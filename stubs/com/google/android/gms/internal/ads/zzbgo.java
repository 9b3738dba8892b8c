// Stand-in for a Mobile Ads internal custom-tab session provider.
package com.google.android.gms.internal.ads;

import android.app.Activity;

import androidx.browser.customtabs.CustomTabsSession;

public class zzbgo {
    public CustomTabsSession zzc() {
        return null;
    }

    public void zzb(Activity activity) {
    }
}
