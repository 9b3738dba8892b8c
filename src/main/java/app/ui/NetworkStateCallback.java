/*
 * Network callback that passes true to zzr.zzr when a network becomes available and false when one
 * is lost, synchronizing on the zzr class.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;

import com.google.android.gms.ads.internal.util.zzr;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public final void onAvailable(Network network) {
        synchronized (zzr.class) {
            zzr.zzr(true);
        }
    }

    @Override
    public final void onLost(Network network) {
        synchronized (zzr.class) {
            zzr.zzr(false);
        }
    }
}
