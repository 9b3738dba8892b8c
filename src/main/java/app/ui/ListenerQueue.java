package app.ui;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Listeners waiting on a task. Each is told once, at the first flush after it was added.
 */
public final class ListenerQueue<TResult> {
    private final Queue<TaskListener<TResult>> queue = new ArrayDeque<>();

    public void add(TaskListener<TResult> listener) {
        synchronized (queue) {
            queue.add(listener);
        }
    }

    public void flush(Task2<TResult> task) {
        while (true) {
            TaskListener<TResult> listener;
            synchronized (queue) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(task);
        }
    }
}
