/*
 * Task completion listener that hands each completed task to a CallbackRunnable on the given
 * executor, unless the listener has been cleared.
 */
package app.ui;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class TaskListenerWrapper<TResult> implements TaskListener<TResult> {
    public final Executor executor;
    @Nullable
    @GuardedBy("mLock")
    public ResultCallback4<TResult> listener;
    public final Object lock = new Object();

    public TaskListenerWrapper(@NonNull Executor executor, @NonNull ResultCallback4<TResult> onCompleteListener) {
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    @Override
    public final void onComplete(@NonNull Task2<TResult> task) {
        synchronized (this.lock) {
            // The lock covers only this null check. Posting happens after the lock is released, so
            // the executor never runs while the lock is held here.
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new CallbackRunnable(this, task));
    }
}
