/*
 * Abstract handler that takes one request result and returns a pending result of another result
 * type, meant to run on a worker thread.
 */
package app.ui;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;
import androidx.annotation.WorkerThread;


public abstract class AsyncRequestHandler<R extends ApiResult, S extends ApiResult> {

  @WorkerThread
  @RecentlyNullable
  public abstract PendingResult<S> handleRequest(@RecentlyNonNull R request);

}
