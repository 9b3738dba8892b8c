// Stand-in for the Play services BinderWrapper.
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;

public class BinderWrapper {
    public final IBinder binder;

    public BinderWrapper(Parcel in) {
        binder = in.readStrongBinder();
    }
}
