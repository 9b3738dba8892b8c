/*
 * Request subclass from the ads library that carries a fixed byte body and header map. It passes
 * each string response to a listener before the base class handles it.
 */
package app.ui;

import com.google.android.gms.internal.ads.zzag;
import com.google.android.gms.internal.ads.zzah;
import com.google.android.gms.internal.ads.zzbh;
import com.google.android.gms.internal.ads.zzccm;
import com.google.android.gms.internal.ads.zzk;

import java.util.Collections;
import java.util.Map;

public final class ByteBodyRequest extends zzbh {

    public final byte[] body;
    public final Map headers;

    public final zzccm responseListener;

    public ByteBodyRequest(int method, String url, zzah listener, zzag errorListener,
                           byte[] body, Map headers, zzccm responseListener) {
        super(method, url, listener, errorListener);
        this.body = body;
        this.headers = headers;
        this.responseListener = responseListener;
    }

    @Override
    public final Map<String, String> zzm() throws zzk {
        // A null header map is reported as an empty immutable map.
        return headers != null ? headers : Collections.emptyMap();
    }

    @Override
    public final byte[] zzn() throws zzk {
        // The body is returned as given; null means the request has no body.
        return body == null ? null : body;
    }

    @Override
    public final void zzs(Object response) {
        // This overload casts the response to String, so any other type throws ClassCastException.
        String text = (String) response;
        // The listener sees the response first, and then the base class handles it.
        responseListener.zze(text);
        super.zzs(text);
    }

    @Override
    public final void zzs(String response) {
        responseListener.zze(response);
        super.zzs(response);
    }
}
