// Stand-in for a Mobile Ads internal service locator (bitmaps, drawables, bundle-to-JSON, app settings).
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class zzs {
    private static final zzs instance = new zzs();

    public static zzs zzc() {
        return instance;
    }

    public static zzs zze() {
        return instance;
    }

    public static zzs zzg() {
        return instance;
    }

    public static zzs zzv() {
        return instance;
    }

    public Bitmap zza(String key) {
        return null;
    }

    public Drawable zzd(Context context, Bitmap bitmap, boolean flag, float value) {
        return null;
    }

    public JSONObject zzh(Bundle bundle) throws JSONException {
        return new JSONObject();
    }

    public zzs zzl() {
        return this;
    }

    public void zzm(String json) {
    }
}
