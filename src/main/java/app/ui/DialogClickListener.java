/*
 * Dialog click listener that calls zzb() on its owner for every button, whichever one was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.google.android.gms.ads.internal.util.zzau;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final zzau owner;

    public DialogClickListener(zzau owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.owner.zzb();
    }
}
