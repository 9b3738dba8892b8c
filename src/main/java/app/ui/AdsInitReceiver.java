/*
 * On each broadcast, calls zzccm.zzg() and then passes the receiving context to zzd.zza; the
 * intent itself is ignored.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.internal.util.zzd;
import com.google.android.gms.internal.ads.zzccm;

public final class AdsInitReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        zzccm.zzg();
        zzd.zza(context);
    }
}
