package app.ui;

/**
 * Hands a failed task's exception to the wrapper's failure listener, if it still has one.
 */
public final class NotifyRunnable implements Runnable {
    public final TaskCompletionWrapper wrapper;
    public final PendingTask task;

    public NotifyRunnable(TaskCompletionWrapper wrapper, PendingTask task) {
        this.wrapper = wrapper;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (wrapper.lock) {
            if (wrapper.listener != null)
                wrapper.listener.onFailure(task.getException());
        }
    }
}
