/*
 * Task listener that ignores successful tasks. For a failed task, it hands the executor a
 * NotifyRunnable built from this wrapper and the task.
 */
package app.ui;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class TaskCompletionWrapper<ResultT> implements TaskListener2<ResultT> {
    public final Executor executor;
    @Nullable
    public final ErrorCallback listener;
    public final Object lock = new Object();

    public TaskCompletionWrapper(final Executor executor, final ErrorCallback listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(final PendingTask<ResultT> task) {
        if (!task.isSuccessful()) {
            synchronized (this.lock) {
                // With no listener set, nothing is scheduled. The check is made under the lock,
                // and the dispatch happens after the lock is released.
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new NotifyRunnable(this, task));
        }
    }
}
