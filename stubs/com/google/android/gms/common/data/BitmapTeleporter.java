// Stand-in for the Play services BitmapTeleporter.
package com.google.android.gms.common.data;

import android.os.ParcelFileDescriptor;

public class BitmapTeleporter {
    public final int versionCode;
    public final ParcelFileDescriptor descriptor;
    public final int type;

    public BitmapTeleporter(int versionCode, ParcelFileDescriptor descriptor, int type) {
        this.versionCode = versionCode;
        this.descriptor = descriptor;
        this.type = type;
    }
}
