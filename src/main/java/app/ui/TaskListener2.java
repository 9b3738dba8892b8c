package app.ui;

/**
 * Told when a PendingTask completes.
 */
public interface TaskListener2<ResultT> {
    void onComplete(PendingTask<ResultT> task);
}
