// Stand-in for a Play services internal sign-in response.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.internal.zat;

public class zaj {
    public final int versionCode;
    public final zat response;

    public zaj(int versionCode, zat response) {
        this.versionCode = versionCode;
        this.response = response;
    }
}
