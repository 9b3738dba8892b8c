// Stand-in for a Play services internal scoped request.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

public class zaw {
    public zaw(int versionCode, int a, int b, Scope[] scopes) {
    }
}
