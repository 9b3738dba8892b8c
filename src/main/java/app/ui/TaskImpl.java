/*
 * All shared state is guarded by lock. setResult sets complete once and flushes the listeners only
 * after releasing the lock, so a listener that reads the task can take the lock again. isDone is
 * true only for a completion that is not canceled and has no exception.
 */
package app.ui;

import androidx.annotation.Nullable;

/**
 * Task completed once, by its ResultHolder or setResult. Listeners are told outside the lock.
 */
public final class TaskImpl<TResult> extends Task2<TResult> {
    public final Object lock = new Object();
    public final ListenerQueue<TResult> listeners = new ListenerQueue<>();
    public boolean complete;
    public boolean canceled;
    public TResult result;
    public Exception exception;

    @Override
    public boolean isDone() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Nullable
    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public void setResult(TResult value) {
        synchronized (lock) {
            // A second setResult is ignored and the first value is kept.
            if (complete) {
                return;
            }
            complete = true;
            result = value;
        }
        listeners.flush(this);
    }

    /**
     * Flushes the listeners only if the task is already complete; before completion, setResult
     * does the flush.
     */
    public void flushIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }
}
