package app.ui;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.zaaa;

public final class ServiceCallbackRequest extends FeatureApiCall {
    public final FeatureApiCall.Config callbacks;

    public ServiceCallbackRequest(FeatureApiCall.Config callbacks, Feature[] features, boolean flag, int key) {
        super(features, flag, key);
        this.callbacks = callbacks;
    }

    @Override
    public final void execute(ServiceApi.Client client, ResultHolder result) throws RemoteException {
        zaaa data = this.callbacks.holder.data;
        ((RemoteDataService)((RemoteServiceClient)client).getService()).submit(data);
        result.task.setResult(null);
    }
}
