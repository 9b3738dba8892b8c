/*
 * Maps each input string through zzt.zzq together with the URI fixed at construction.
 */
package app.ui;

import android.net.Uri;

import com.google.android.gms.ads.nonagon.signalgeneration.zzt;
import com.google.android.gms.internal.ads.zzfei;

public final class SignalUriMapper implements zzfei {
    public final Uri uri;

    public SignalUriMapper(zzt signals, Uri uri) {
        this.uri = uri;
    }

    @Override
    public final Object apply(Object value) {
        // The input must be a String, or the cast throws.
        return zzt.zzq(this.uri, (String)value);
    }
}
