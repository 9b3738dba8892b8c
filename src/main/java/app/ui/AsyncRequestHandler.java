package app.ui;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;
import androidx.annotation.WorkerThread;

import app.ui.o7;
import app.ui.r7;

public abstract class AsyncRequestHandler<R extends r7, S extends r7> {

  /**
   * Runs off the main thread and may return null.
   */
  @WorkerThread
  @RecentlyNullable
  public abstract o7<S> handleRequest(@RecentlyNonNull R request);

}
