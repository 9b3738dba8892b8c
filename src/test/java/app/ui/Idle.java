package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/** Runs the main looper until no BackgroundTask is queued or running (twice in a row), at most 5 s. */
public final class Idle {
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor ui = (ThreadPoolExecutor) BackgroundTask.UI_EXECUTOR;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundTask.TASK_EXECUTOR;
        for (int i = 0, quiet = 0; i < 250 && quiet < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            boolean busy = ui.getActiveCount() + pool.getActiveCount() != 0 || !ui.getQueue().isEmpty() || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
