// Stand-in for the Play services AdvertisingIdClient: no advertising id here, so it is never a debug-logging fake.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import app.ui.CodeException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static boolean getIsAdIdFakeForDebugLogging(Context context) throws IOException, CodeException {
        return false;
    }
}
