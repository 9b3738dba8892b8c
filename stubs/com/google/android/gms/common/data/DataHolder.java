// Stand-in for the Play services DataHolder (c_3 columns, d column indexes, e windows, h window start rows).
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;

public class DataHolder {
    public final String[] c_3;
    public Bundle d;
    public final CursorWindow[] e;
    public int[] h;

    public DataHolder(int versionCode, String[] columns, CursorWindow[] windows, int statusCode, Bundle metadata) {
        this.c_3 = columns;
        this.e = windows;
    }
}
