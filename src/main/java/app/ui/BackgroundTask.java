package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simplified version from AsyncTask with a more deterministic specification of the task
 * runner.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    // Cache size for UI tasks that pop up quickly
    public static final BlockingQueue<Runnable> UI_WORK_QUEUE = new LinkedBlockingQueue<>(10);
    // Cache size for pool task (usually run in background, not pop-up)
    public static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(10);

    // Task factory for UI tasks - to differentiate them in logcat.
    public static final ThreadFactory UI_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(@NonNull Runnable r) {
            // Produces names like "lib3c_ui_task #1", "#2" and so on. The counter starts at 1 and
            // is shared by all threads of this factory.
            return new Thread(r, StringUtils.startBuilder("lib3c_ui_task #")
                    .append(mCount.getAndIncrement()).toString());
        }
    };

    // Task factory for pool tasks - to differentiate them in logcat.
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, StringUtils.startBuilder("lib3c_task #")
                    .append(mCount.getAndIncrement()).toString());
        }
    };

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor TASK_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor UI_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, UI_WORK_QUEUE, UI_THREAD_FACTORY);

    /**
     * Runs submitted tasks one after another on TASK_EXECUTOR. A non-null active means a task has
     * been handed off and the chain is moving.
     */
    public static class SerialExecutor implements Executor {
        public final ArrayList<Runnable> tasks = new ArrayList<>();
        public Runnable active;

        public synchronized void scheduleNext() {
            if (!tasks.isEmpty()) {
                // The next task is started here, either from execute or from the finally block of
                // the task that just ended, so at most one runs at a time.
                active = tasks.remove(0);
                try {
                    TASK_EXECUTOR.execute(active);
                } catch (RejectedExecutionException e) {
                    // The rejected task is logged and dropped. Clearing active lets the next
                    // execute call restart the chain.
                    FileFactory.logCrash(e, true);
                    active = null;
                }
            } else {
                active = null;
            }
        }

        @Override
        public synchronized void execute(@NonNull final Runnable r) {
            // The wrapper starts the next queued task in finally, so a task that throws does not
            // stall the queue.
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Start directly only when nothing is in flight. Otherwise the running task's finally
            // block picks this one up.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    /**
     * An {@link Executor} that executes tasks one at a time in serial
     * order.
     */
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Callable worker task.
     */
    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        /**
         * Set by executeOnExecutor before the future is handed to an executor, and read by the
         * worker in call.
         */
        public Params[] params;
    }

    public final WorkerCallable<Params, Result> worker;
    public final FutureTask<Result> future;

    public volatile Status status = Status.PENDING;

    /**
     * Set once call begins. It stops done() from posting a second result for a task that posts its
     * own.
     */
    public final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * State of the task.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Handler for the messages between processing thread and UI.
     */
    public static class InternalHandler extends Handler {
        /**
         * Bound to the main looper below, so all result and progress callbacks run on the UI
         * thread.
         */
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Any throwable from a callback is logged here rather than propagated out of the main
            // looper.
            try {
                TaskMessage result = (TaskMessage) msg.obj;
                switch (msg.what) {
                    // What 1 carries a final result and 2 carries progress values, matching
                    // postResult and publishProgress.
                    case 1:
                        // There is only one result
                        result.task.finish(result.data[0]);
                        break;
                    case 2:
                        result.task.onProgressUpdate(result.data);
                        break;
                    default:
                        break;
                }
            } catch (Throwable th) {
                FileFactory.logCrash(th, true);
            }
        }
    }

    /**
     * Main task message queue.
     */
    public static final InternalHandler INTERNAL_HANDLER = new InternalHandler(Looper.getMainLooper());

    /**
     * Init a task that runs its background work at background thread priority.
     */
    @SuppressWarnings({"BusyWait", "MagicNumber"})
    public BackgroundTask() {
        this(Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Init a task that runs its background work at the given thread priority.
     *
     * @param priority Thread priority used while running {@link #doInBackground}.
     */
    @SuppressWarnings({"BusyWait", "MagicNumber"})
    public BackgroundTask(final int priority) {

        worker = new WorkerCallable<Params, Result>() {
            @Override
            public Result call() {
                // This must come first, so a cancellation racing with the start cannot also post a
                // null result from done().
                taskInvoked.set(true);
                Result result;
                try {
                    // Run with the requested priority
                    Process.setThreadPriority(priority);

                    // Pool threads are reused. That is why the priority is raised or lowered here
                    // for this work only and reset afterward.
                    result = doInBackground(params);

                    // Back to background priority
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    // The result is posted to the UI thread and also returned, so the future's
                    // get() sees the same value.
                    return postResult(result);
                } catch (Throwable th) {
                    FileFactory.logCrash(th, true);
                }
                return postResult(null);
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            public void done() {
                try {
                    postResultIfNotInvoked(get());
                    //noinspection ConstantConditions
                } catch (InterruptedException e) {
                    Log.w("3c.lib", e);
                } catch (ExecutionException e) {
                    FileFactory.logCrash(e, true);
                } catch (CancellationException e) {
                    // A task cancelled before call started never posts anything itself. Posting
                    // null here makes sure onCancelled still runs on the UI thread.
                    postResultIfNotInvoked(null);
                } catch (Throwable th) {
                    FileFactory.logCrash(th, true);
                }
            }
        };
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    @SuppressWarnings("unused")
    public final Status getStatus() {
        return status;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     *
     * <p>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @WorkerThread
    public abstract Result doInBackground(Params... params);

    /**
     * Runs on the calling thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    @CallSuper
    public void onPreExecute() {
        // Nothing by default
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.
     *
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @MainThread
    public abstract void onPostExecute(Result result);

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    @MainThread
    @SuppressWarnings({"UnusedParameters", "EmptyMethod"})
    public void onProgressUpdate(Progress... values) {
        // Nothing by default
    }

    /**
     * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.
     *
     * <p>The default implementation simply invokes {@link #onCancelled()} and
     * ignores the result. If you write your own implementation, do not call
     * {@code super.onCancelled(result)}.</p>
     *
     * @param result The result, if any, computed in
     *               {@link #doInBackground(Object[])}, can be null
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    @SuppressWarnings("UnusedParameters")
    public void onCancelled(Result result) {
        onCancelled();
    }

    /**
     * Applications should preferably override {@link #onCancelled(Object)}.
     * This method is invoked by the default implementation of
     * {@link #onCancelled(Object)}.
     *
     * <p>Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.</p>
     *
     * @see #onCancelled(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    public void onCancelled() {
        // Do nothing by default
    }

    /**
     * Returns {@code true} if this task was cancelled before it completed
     * normally. If you are calling {@link #cancel(boolean)} on the task,
     * the value returned by this method should be checked periodically from
     * {@link #doInBackground(Object[])} to end the task as soon as possible.
     *
     * @return {@code true} if task was cancelled before it completed
     * @see #cancel(boolean)
     */
    @SuppressWarnings("unused")
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * <p>Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when <tt>cancel</tt> is called,
     * this task should never run.</p>
     *
     * @param mayInterruptIfRunning {@code true} if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete
     * @return {@code false} if the task could not be cancelled,
     * typically because it has already completed normally;
     * {@code true} otherwise
     * @see #isCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Handle task post execution on the UI thread if the task was executed.
     *
     * @param result Task result.
     */
    private void finish(Result result) {
        try {
            // The choice is made at delivery time. A task cancelled after doInBackground returned
            // still gets onCancelled, not onPostExecute.
            if (isCancelled()) {
                onCancelled(result);
            } else {
                onPostExecute(result);
            }
        } catch (Throwable th) {
            FileFactory.logCrash(th, true);
        }
        // Set even when the callback throws, so the task stays marked as used.
        status = Status.FINISHED;
    }

    private Result postResult(Result result) {
        INTERNAL_HANDLER.obtainMessage(1, new TaskMessage<>(this, result)).sendToTarget();
        return result;
    }

    /**
     * Message carrying a task and its result or progress values to the UI thread.
     *
     * @param <Data> Type of the carried values.
     */
    public static class TaskMessage<Data> {
        /**
         * Kept raw so one handler can call back tasks of any type arguments.
         */
        public final BackgroundTask task;
        public final Data[] data;

        @SafeVarargs
        public TaskMessage(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private void postResultIfNotInvoked(Result result) {
        // Posts only when call never started. Otherwise call has already posted the result.
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * <p>Executes the task with the specified parameters. The task returns
     * itself (this) so that the caller can keep a reference to it.
     *
     * <p>This method runs the task on the UI task pool. To execute a task
     * on the background pool, use {@link #executeParallel(Object[])}.</p>
     *
     * @param params The parameters of the task.
     * @return This instance of task.
     * @see #executeParallel(Object[])
     */
    @SuppressWarnings("UnusedReturnValue")
    @MainThread
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeUI(params);
    }

    /**
     * <p>Executes the task with the specified parameters. The task returns
     * itself (this) so that the caller can keep a reference to it.
     *
     * <p>This method runs the task on the UI task pool. To execute a task
     * on the background pool, use {@link #executeParallel(Object[])}.</p>
     *
     * @param params The parameters of the task.
     * @return This instance of task.
     * @see #executeParallel(Object[])
     */
    @MainThread
    @SafeVarargs
    @SuppressWarnings({"SameParameterValue", "UnusedReturnValue", "WeakerAccess"})
    public final BackgroundTask<Params, Progress, Result> executeUI(Params... params) {
        if (UI_WORK_QUEUE.size() >= 20) {
            // Force serial execution
            return executeOnExecutor(SERIAL_EXECUTOR, params);
        } else {
            try {
                // A RejectedExecutionException ends up here. Status was already set to RUNNING, so
                // it is reset to let the serial retry pass the state check.
                return executeOnExecutor(UI_EXECUTOR, params);
            } catch (RejectedExecutionException e) {
                // Force serial execution
                status = Status.PENDING;
                return executeOnExecutor(SERIAL_EXECUTOR, params);
            }
        }
    }

    /**
     * <p>Executes the task with the specified parameters. The task returns
     * itself (this) so that the caller can keep a reference to it.
     *
     * <p>This method runs the task on the background task pool.
     * To run a task on the UI task pool, use {@link #executeUI(Object[])}.</p>
     *
     * @param params The parameters of the task.
     * @return This instance of task.
     * @see #executeUI(Object[])
     */
    @MainThread
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeParallel(Params... params) {
        if (POOL_WORK_QUEUE.size() >= 20) {
            // Force serial execution
            return executeOnExecutor(SERIAL_EXECUTOR, params);
        } else {
            try {
                return executeOnExecutor(TASK_EXECUTOR, params);
            } catch (RejectedExecutionException e) {
                // Force serial execution
                status = Status.PENDING;
                return executeOnExecutor(SERIAL_EXECUTOR, params);
            }
        }
    }

    /**
     * This method can be called to publish a progress value from the worker thread to the
     * main thread. It will trigger a call to onProgressUpdate on the main thread.
     *
     * @param values Values to publish in multiple sections.
     */
    @WorkerThread
    public void publishProgress(Progress... values) {
        // Progress published after cancel is dropped. Each call delivers all of its values
        // together in one onProgressUpdate.
        if (!isCancelled()) {
            INTERNAL_HANDLER.obtainMessage(2, new TaskMessage<>(this, values)).sendToTarget();
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    @MainThread
    @SafeVarargs
    private final BackgroundTask<Params, Progress, Result> executeOnExecutor(
            @NonNull Executor exec, Params... params) {
        // A task runs at most once. A second execute throws, whether the task is still running or
        // finished.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task: the task is already "
                                    + "running.");
                case FINISHED:
                    throw new IllegalStateException(
                            "Cannot execute task: the task has already "
                                    + "been executed (a task can be executed only once)");
                case PENDING:
                default:
                    break;
            }
        }

        // The status is set before onPreExecute and the hand-off, so a re-entrant execute during
        // onPreExecute is rejected.
        status = Status.RUNNING;

        onPreExecute();

        // Params must be assigned before the future reaches the executor. The hand-off is what
        // publishes them to the worker thread.
        worker.params = params;
        exec.execute(future);

        return this;
    }
}
