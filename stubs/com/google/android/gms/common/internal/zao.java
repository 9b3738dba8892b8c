// Stand-in for the Play services internal method-invocation record.
package com.google.android.gms.common.internal;

public class zao {
    public zao(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis, long endTimeMillis) {
    }
}
