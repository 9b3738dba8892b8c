/*
 * Abstract handle for an asynchronous ApiResult. Subclasses implement callback registration,
 * blocking waits with or without a timeout, and cancellation. Status listeners and then-chaining
 * throw UnsupportedOperationException unless a subclass overrides them.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

abstract public class PendingResult<R extends ApiResult> {

    abstract public void setResultCallback(@RecentlyNonNull ResultCallback3<? super R> callback);

    /**
     * In the timed variant, the limit is timeout measured in timeUnit units.
     */
    abstract public void setResultCallback(@RecentlyNonNull ResultCallback3<? super R> callback, long timeout, @RecentlyNonNull TimeUnit timeUnit);

    @NonNull
    public abstract R await();

    @NonNull
    abstract public R await(long timeout, @RecentlyNonNull TimeUnit timeUnit);

    abstract public void cancel();

    abstract public boolean isCanceled();

    /**
     * Throws by default, so a subclass has to override it before any listener can be added.
     */
    public void addStatusListener(@RecentlyNonNull StatusListener statusListener) {
        throw new UnsupportedOperationException();
    }

    @NonNull
    public <S extends ApiResult> PendingResultBase<S> then(@RecentlyNonNull AsyncRequestHandler<? super R, ? extends S> handler) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the Status passed to it.
     */
    public interface StatusListener {
        void onStatus(@RecentlyNonNull Status status);
    }
}
