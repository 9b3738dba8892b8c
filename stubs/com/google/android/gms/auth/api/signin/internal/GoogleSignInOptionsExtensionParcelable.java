// Stand-in for the Play services GoogleSignInOptionsExtensionParcelable (c_3 is the extension type).
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;
import android.os.Parcelable;

import app.ui.ExtensionParcelableCreator;

public class GoogleSignInOptionsExtensionParcelable {
    public static final Parcelable.Creator<GoogleSignInOptionsExtensionParcelable> CREATOR = new ExtensionParcelableCreator();

    public final int c_3;

    public GoogleSignInOptionsExtensionParcelable(int versionCode, int type, Bundle bundle) {
        this.c_3 = type;
    }
}
