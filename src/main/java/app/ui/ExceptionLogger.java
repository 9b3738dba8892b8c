/*
 * Shared stateless function that casts its argument to Exception, passes it to zzccn.zzg with an
 * empty message, and returns null.
 */
package app.ui;

import com.google.android.gms.internal.ads.zzccn;
import com.google.android.gms.internal.ads.zzfei;

public final class ExceptionLogger implements zzfei {
    public static final zzfei INSTANCE = new ExceptionLogger();

    @Override
    public final Object apply(Object obj) {
        Exception exception = (Exception) obj;
        zzccn.zzg("", exception);
        return null;
    }
}
