// Stand-in for the Play services ClientIdentity.
package com.google.android.gms.common.internal;

import android.os.Parcelable;

public class ClientIdentity {
    public static final Parcelable.Creator<ClientIdentity> CREATOR = null;
}
