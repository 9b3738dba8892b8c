// Stand-in for a Play services internal field map entry.
package com.google.android.gms.common.server.response;

public class zal {
    public final int versionCode;
    public final String key;
    public final FastJsonResponse.Field field;

    public zal(int versionCode, String key, FastJsonResponse.Field field) {
        this.versionCode = versionCode;
        this.key = key;
        this.field = field;
    }
}
