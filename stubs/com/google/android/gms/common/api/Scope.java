// Stand-in for the Play services Scope.
package com.google.android.gms.common.api;

import android.os.Parcelable;

import app.ui.ScopeCreator;

public class Scope {
    public static final Parcelable.Creator<Scope> CREATOR = new ScopeCreator();


    public Scope(int versionCode, String uri) {
    }
}
