/*
 * Relays results to the target: a failure goes to zzf as "Internal error: " plus the throwable's
 * message, and a success is cast to Uri and sent to zze as a one-element list. A RemoteException
 * from either call is logged through zzccn.zzg.
 */
package app.ui;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbwb;
import com.google.android.gms.internal.ads.zzccn;
import com.google.android.gms.internal.ads.zzfko;

import java.util.Collections;

import javax.annotation.Nonnull;

public final class UriResultHandler implements zzfko {

    public final zzbwb target;

    @Override
    public final void zza(Throwable th) {
        try {
            // String.valueOf turns a null message into "null", so the text is never cut short.
            this.target.zzf(String.valueOf("Internal error: ").concat(String.valueOf(th.getMessage())));
        } catch (RemoteException e) {
            zzccn.zzg("", e);
        }
    }

    @Override
    public final void zzb(@Nonnull Object obj) {
        try {
            this.target.zze(Collections.singletonList((Uri) obj));
        } catch (RemoteException e) {
            zzccn.zzg("", e);
        }
    }

    public UriResultHandler(zzbwb target) {

        this.target = target;
    }
}
