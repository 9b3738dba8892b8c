package app.ui;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zaaa;

/**
 * Binder interface of the telemetry service.
 */
public interface RemoteDataService extends IInterface {
    void submit(zaaa data) throws RemoteException;
}
