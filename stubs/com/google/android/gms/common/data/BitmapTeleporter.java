// Stand-in for the Play services BitmapTeleporter.
package com.google.android.gms.common.data;

import android.os.ParcelFileDescriptor;

public class BitmapTeleporter {
    public BitmapTeleporter(int versionCode, ParcelFileDescriptor descriptor, int type) {
    }
}
