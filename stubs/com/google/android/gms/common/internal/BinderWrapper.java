// Stand-in for the Play services BinderWrapper.
package com.google.android.gms.common.internal;

import android.os.Parcel;

public class BinderWrapper {
    public BinderWrapper(Parcel in) {
    }
}
