// Stand-in for a Play services internal scoped request.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

public class zaw {
    public final int versionCode;
    public final int a;
    public final int b;
    public final Scope[] scopes;

    public zaw(int versionCode, int a, int b, Scope[] scopes) {
        this.versionCode = versionCode;
        this.a = a;
        this.b = b;
        this.scopes = scopes;
    }
}
