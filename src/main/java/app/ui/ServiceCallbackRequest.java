/*
 * Task call that submits the builder's stored data to the client's remote service and then
 * completes the task with a null result.
 */
package app.ui;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.zaaa;

public final class ServiceCallbackRequest extends TaskCall {
    public final TaskCall.Builder callbacks;

    public ServiceCallbackRequest(TaskCall.Builder callbacks, Feature[] features, boolean flag, int key) {
        super(features, flag, key);
        this.callbacks = callbacks;
    }

    @Override
    public final void execute(ApiSpec.Client client, ResultHolder result) throws RemoteException {
        zaaa data = this.callbacks.call.data;
        ((RemoteDataService)((ClientConnection)client).getService()).submit(data);
        // Reached only if submit returns; a RemoteException from submit propagates and leaves the
        // task unset.
        result.task.setResult(null);
    }
}
