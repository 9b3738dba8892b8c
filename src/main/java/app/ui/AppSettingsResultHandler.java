/*
 * Handles a JSON result object. When its isSuccessful flag is true, the appSettingsJson string is
 * handed to zzs.zzg().zzl().zzm, and in every case the result of zzfks.zza(null) is returned.
 */
package app.ui;

import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.internal.ads.zzfjz;
import com.google.android.gms.internal.ads.zzfks;
import com.google.android.gms.internal.ads.zzfla;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettingsResultHandler implements zzfjz {
    public static final zzfjz INSTANCE = new AppSettingsResultHandler();

    @Override
    public final zzfla zza(Object obj) throws JSONException {
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject.optBoolean("isSuccessful", false)) {
            // getString throws JSONException when the key is absent, and that exception leaves
            // zza.
            String string = jSONObject.getString("appSettingsJson");
            zzs.zzg().zzl().zzm(string);
        }
        return zzfks.zza(null);
    }
}
