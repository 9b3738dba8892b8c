/*
 * Completes its TaskImpl with a failure at most once. The exception is stored under the task lock,
 * and listeners are flushed after the lock is released.
 */
package app.ui;

import androidx.annotation.NonNull;

public class ResultHolder<TResult> {
    public final TaskImpl<TResult> task = new TaskImpl<>();

    public boolean setException(@NonNull Exception exc) {
        TaskImpl<TResult> task = this.task;
        Checks.checkNotNull(exc, "Exception must not be null");
        synchronized (task.lock) {
            if (task.complete) {
                // The task is already complete, so this exception is dropped and false is returned
                // to the caller.
                return false;
            }
            task.complete = true;
            task.exception = exc;
        }
        task.listeners.flush(task);
        return true;
    }
}
