package app.ui;

import android.os.Bundle;

/**
 * Base of the asset-pack service callbacks: the manager that made the call and the request waiting for
 * its answer. The answers do nothing unless a subclass handles them.
 */
public class BaseCallbacks<T> {
    public final KeepAliveManager owner;
    public final ClientSettings source;

    public BaseCallbacks(KeepAliveManager owner, ClientSettings source) {
        this.owner = owner;
        this.source = source;
    }

    public void onResult(Bundle result, Bundle extras) {
    }

    public void onError(Bundle extras) {
    }
}
