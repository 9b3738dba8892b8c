package app.ui;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Turns a failed binder call into the status of the API call.
 */
public final class ApiKey {
    public static final int REMOTE_EXCEPTION = 19;

    public static Status toStatus(RemoteException e) {
        return new Status(1, REMOTE_EXCEPTION, e.getLocalizedMessage(), null, null);
    }
}
