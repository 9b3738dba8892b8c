// Stand-in for a Play services internal field map entry.
package com.google.android.gms.common.server.response;

public class zal {
    public zal(int versionCode, String key, FastJsonResponse.Field field) {
    }
}
