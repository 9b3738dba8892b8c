package app.ui;

import android.os.Looper;

import androidx.annotation.NonNull;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

/**
 * Forwards calls to the wrapped client. Observer registration and removal do nothing.
 */
public final class ApiClientWrapper<O extends ApiDefinition.Options> extends BaseApiClient {
    @NotOnlyInitialized
    public ApiClient<O> client;

    @Override
    public final void registerObserver(ClientObserver observer) {
    }

    @Override
    public final void unregisterObserver(ClientObserver observer) {
    }

    @Override
    public final Looper getLooper() {
        return client.looper;
    }

    @Override
    public final <A extends ApiDefinition.Client, R extends ApiResult, T extends ApiCallBase<R, A>> T enqueue(@NonNull T call) {
        client.submit(0, call);
        return call;
    }

    @Override
    public final <A extends ApiDefinition.Client, T extends ApiCallBase<? extends ApiResult, A>> T execute(@NonNull T call) {
        client.submit(1, call);
        return call;
    }
}
