/*
 * Adapts an ApiClient to ApiClient2: listener registration is ignored, the looper comes from the
 * client, and enqueue and execute both hand the call to client.submit, with 0 or 1 respectively,
 * then return that same call object.
 */
package app.ui;

import android.os.Looper;

import androidx.annotation.NonNull;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class ApiClientWrapper<O extends ApiSpec.Options> extends ApiClient2 {
    @NotOnlyInitialized
    public ApiClient<O> client;

    @Override
    public final void addListener(ClientListener observer) {
    }

    @Override
    public final void removeListener(ClientListener observer) {
    }

    @Override
    public final Looper getLooper() {
        return client.looper;
    }

    @Override
    public final <A extends ApiSpec.AnyClient, R extends ApiResult, T extends ApiCall<R, A>> T enqueue(@NonNull T call) {
        client.submit(0, call);
        return call;
    }

    @Override
    public final <A extends ApiSpec.AnyClient, T extends ApiCall<? extends ApiResult, A>> T execute(@NonNull T call) {
        client.submit(1, call);
        return call;
    }
}
