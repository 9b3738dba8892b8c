/*
 * Deprecated abstract client base whose operations all throw UnsupportedOperationException. A
 * subclass has to override each method it expects callers to use. The two nested interfaces add no
 * members; they only give the callback types deprecated names inside this class.
 */
package app.ui;

import android.os.Looper;

import androidx.annotation.RecentlyNonNull;

import java.util.Collections;
import java.util.WeakHashMap;

@Deprecated
public abstract class ApiClient2 {

    @Deprecated
    public interface ConnectionCallbacks extends ConnectionCallbacks2 {
    }

    @Deprecated
    public interface ConnectionFailedListener extends app.ui.ConnectionCallbacks {
    }

    static {
        Collections.newSetFromMap(new WeakHashMap());
    }

    @RecentlyNonNull
    public <A extends ApiSpec.AnyClient, R extends ApiResult, T extends ApiCall<R, A>> T enqueue(@RecentlyNonNull T t) {
        throw new UnsupportedOperationException();
    }

    @RecentlyNonNull
    public <A extends ApiSpec.AnyClient, T extends ApiCall<? extends ApiResult, A>> T execute(@RecentlyNonNull T t) {
        throw new UnsupportedOperationException();
    }

    @RecentlyNonNull
    public Looper getLooper() {
        throw new UnsupportedOperationException();
    }

    /**
     * Adding and removing listeners are unsupported in the same way, so registration works only in
     * a subclass that overrides both.
     */
    public void addListener(ClientListener listener) {
        throw new UnsupportedOperationException();
    }

    public void removeListener(ClientListener listener) {
        throw new UnsupportedOperationException();
    }
}
