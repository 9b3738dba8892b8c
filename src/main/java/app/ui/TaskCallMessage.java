package app.ui;

import android.os.RemoteException;

/**
 * Runs a TaskCall on the connected client of the API and completes the holder's task.
 */
public final class TaskCallMessage<TResult> extends TaskApiCall<TResult> {
    public final TaskCall call;
    public final ErrorMapper errorMapper;

    public TaskCallMessage(int type, TaskCall call, ResultHolder<TResult> holder, ErrorMapper errorMapper) {
        super(type, holder);
        this.call = call;
        this.errorMapper = errorMapper;
    }

    @Override
    public void doExecute(ApiManager.Callback<?> callback) throws RemoteException {
        call.execute(callback.client, completionSource);
    }
}
