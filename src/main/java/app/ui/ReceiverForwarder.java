/*
 * A BroadcastReceiver that passes every received intent and its context to zzch.zzd together with
 * the wrapped target.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.internal.util.zzch;

public final class ReceiverForwarder extends BroadcastReceiver
{
    public final zzch target;
    public ReceiverForwarder(zzch target) {this.target = target;}

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        zzch.zzd(target, context, intent);
    }
}
