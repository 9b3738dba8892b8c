// Stand-in for a Play services internal sign-in response.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.internal.zat;

public class zaj {
    public zaj(int versionCode, zat response) {
    }
}
