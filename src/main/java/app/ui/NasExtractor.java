/*
 * Singleton function for the ads library. It treats its input as a JSONObject and returns the
 * "nas" value through optString, which gives its default rather than null when the key is absent.
 */
package app.ui;

import com.google.android.gms.ads.nonagon.signalgeneration.zzt;
import com.google.android.gms.internal.ads.zzfei;

import org.json.JSONObject;

public final class NasExtractor implements zzfei {
    public static final zzfei instance = new NasExtractor();

    @Override // com.google.android.gms.internal.ads.zzfei
    public final Object apply(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        int i = zzt.zze;
        return jSONObject.optString("nas");
    }
}
