/*
 * ApiCall whose outcome goes into a ResultHolder. Subclasses do the remote work in doExecute, and
 * every failure path here ends in setException, which keeps only the first failure.
 */
package app.ui;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;

public abstract class TaskApiCall<T> extends ApiCall {
    public final ResultHolder<T> completionSource;

    public abstract void doExecute(ApiManager.Callback<?> callback) throws RemoteException;

    public TaskApiCall(int type, ResultHolder<T> taskCompletionSource) {
        super(type);
        this.completionSource = taskCompletionSource;
    }

    @Override
    public void onStatusError(@NonNull Status status) {
        this.completionSource.setException(new StatusException(status));
    }

    @Override
    public final void execute(ApiManager.Callback<?> callback) throws DeadObjectException {
        try {
            doExecute(callback);
        } catch (DeadObjectException e) {
            this.completionSource.setException(new StatusException(ApiKey.toStatus(e)));
            throw e;
        } catch (RemoteException e) {
            // Other remote failures are converted to a Status and are not rethrown.
            this.completionSource.setException(new StatusException(ApiKey.toStatus(e)));
        } catch (RuntimeException e) {
            this.completionSource.setException(e);
        }
    }

    @Override
    public void fail(@NonNull Exception exc) {
        this.completionSource.setException(exc);
    }
}
