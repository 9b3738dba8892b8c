/*
 * Binder interface whose one call maps an IObjectWrapper and a zaw request to another
 * IObjectWrapper.
 */
package app.ui;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zaw;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface RemoteWrapperService extends IInterface {
    IObjectWrapper resolve(IObjectWrapper iObjectWrapper, zaw request) throws RemoteException;
}
