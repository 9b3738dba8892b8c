/*
 * Binder callback interface for location results and availability changes; each call may throw
 * RemoteException across processes.
 */
package app.ui;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public interface LocationListener extends IInterface {
    void onLocationResult(LocationResult result) throws RemoteException;

    void onLocationAvailability(LocationAvailability availability) throws RemoteException;
}
