/*
 * Binder interface whose getService takes a required callback and an optional request, and may
 * throw RemoteException.
 */
package app.ui;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface ServiceConnector extends IInterface {
    void getService(@RecentlyNonNull ServiceCallback callback, @Nullable GetServiceRequest request) throws RemoteException;
}
