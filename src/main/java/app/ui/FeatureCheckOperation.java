/*
 * Task call that, when executed, drops its client key from the callback's listener map and
 * completes the shared task with false. The two feature queries return null and false only when no
 * listener is registered under that key; otherwise they throw instead of returning.
 */
package app.ui;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

public final class FeatureCheckOperation extends TaskApiCall<Boolean> {

    public final ListenerRegistry.Key<?> clientKey;

    @Nullable
    public final Feature[] getRequiredFeatures(ApiManager.Callback<?> callback) {
        if (callback.listeners.get(this.clientKey) != null) {
            throw null;
        }
        return null;
    }

    public final boolean shouldCheckFeatures(ApiManager.Callback<?> callback) {
        if (callback.listeners.get(this.clientKey) != null) {
            throw null;
        }
        return false;
    }

    @Override
    public final void doExecute(ApiManager.Callback<?> callback) throws RemoteException {
        // remove, unlike the get in the queries above, also drops the entry from the map before
        // the check.
        if (callback.listeners.remove(this.clientKey) != null) {
            throw null;
        }
        ResultHolder<Boolean> completionSource = this.completionSource;
        Boolean result = Boolean.FALSE;
        TaskImpl<Boolean> task = completionSource.task;
        // complete the task only once
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.result = result;
        }
        // Listeners are flushed after the lock is released, so their callbacks do not run while it
        // is held.
        task.listeners.flush(task);
    }

    public FeatureCheckOperation(ListenerRegistry.Key<?> clientKey, ResultHolder<Boolean> resultHolder) {
        super(4, resultHolder);
        this.clientKey = clientKey;
    }

    public final void attach(@NonNull ResultTracker tracker, boolean flag) {
    }
}
