package app.ui;

import java.util.concurrent.Executor;

/**
 * Runs each task directly on the calling thread.
 */
public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        // Exceptions from the task reach the caller of execute. Execute returns only after the
        // task has finished.
        r.run();
    }
}
