package app.ui;

import android.os.DeadObjectException;

import com.google.android.gms.common.api.Status;

/**
 * A call queued on the ApiManager, of a given type. It runs on the connection of its API or fails.
 */
public abstract class ClientKey {
    public final int type;

    public ClientKey(int type) {
        this.type = type;
    }

    public abstract void onStatusError(Status status);

    public abstract void execute(ApiManager.Callback<?> callback) throws DeadObjectException;

    public abstract void fail(Exception exc);
}
