/*
 * Reacts to a failed load by building a message that holds the URL and the error's text, passing
 * it to zzccn.zzi, and then completing the stored TypedResult with null.
 */
package app.ui;

import com.google.android.gms.internal.ads.zzag;
import com.google.android.gms.internal.ads.zzal;
import com.google.android.gms.internal.ads.zzccn;

public final class AdLoadErrorListener implements zzag {
    public final String url;
    public final TypedResult result;

    public AdLoadErrorListener(String str, TypedResult typedResult) {
        this.url = str;
        this.result = typedResult;
    }

    @Override // com.google.android.gms.internal.ads.zzag
    public final void zza(zzal error) {
        String str = this.url;
        String valueOf = String.valueOf(error.toString());
        // The builder is sized to both strings plus 21 characters: 20 for "Failed to load URL: "
        // and 1 for the newline.
        zzccn.zzi(new StringBuilder(String.valueOf(str).length() + 21 + valueOf.length()).append("Failed to load URL: ").append(str).append("\n").append(valueOf).toString());
        this.result.zza(null);
    }
}
