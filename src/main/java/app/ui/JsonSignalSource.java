/*
 * Implements zzfjz by reading the input stream as JSON through a zzaf. It then sets that zzaf's
 * zzb to a JSON string built from the signal source's bundle and returns the zzaf wrapped by
 * zzfks.zza.
 */
package app.ui;

import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.ads.nonagon.signalgeneration.zzaf;
import com.google.android.gms.internal.ads.zzbxf;
import com.google.android.gms.internal.ads.zzfjz;
import com.google.android.gms.internal.ads.zzfks;
import com.google.android.gms.internal.ads.zzfla;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;

public final class JsonSignalSource implements zzfjz {
    public final zzbxf signalSource;

    public JsonSignalSource(zzbxf signalSource) {
        this.signalSource = signalSource;
    }

    @Override
    public final zzfla zza(Object obj) throws IOException, JSONException {

        zzbxf zzbxf = this.signalSource;

        InputStream inputStream = (InputStream) obj;
        // The stream is decoded with the platform default charset, because InputStreamReader is
        // given none.
        zzaf signalGen = new zzaf(new JsonReader(new InputStreamReader(inputStream)));
        Bundle bundle = zzbxf.zza;
        try {
            signalGen.zzb = zzs.zzc().zzh(bundle).toString();
        } catch (JSONException e) {
            // If converting the bundle throws JSONException, an empty JSON object keeps zzb as
            // valid JSON.
            signalGen.zzb = "{}";
        }

        return zzfks.zza(signalGen);
    }
}
