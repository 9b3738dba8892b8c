// Stand-in for a Mobile Ads internal URI result target.
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.RemoteException;

import java.util.List;

public interface zzbwb {
    void zze(List<Uri> uris) throws RemoteException;

    void zzf(String error) throws RemoteException;
}
