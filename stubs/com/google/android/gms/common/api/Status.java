// Stand-in for the Play services Status (c_3 code, d message, f connection result).
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcelable;

import app.ui.StatusCreator;

import com.google.android.gms.common.ConnectionResult;

public class Status {
    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();

    public final int c_3;
    public final String d;
    public final ConnectionResult f;

    public Status(int versionCode, int statusCode, String message, PendingIntent pendingIntent, ConnectionResult connectionResult) {
        this.c_3 = statusCode;
        this.d = message;
        this.f = connectionResult;
    }
}
