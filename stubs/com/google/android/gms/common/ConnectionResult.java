// Stand-in for the Play services ConnectionResult (c_3 is the status code).
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcelable;

import app.ui.ConnectionResultCreator;

public class ConnectionResult {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new ConnectionResultCreator();

    public final int c_3;

    public ConnectionResult(int statusCode) {
        this(1, statusCode, null, null);
    }

    /**
     * The pending intent and message are dropped here, while the library keeps both.
     */
    public ConnectionResult(int versionCode, int statusCode, PendingIntent pendingIntent, String message) {
        this.c_3 = statusCode;
    }
}
