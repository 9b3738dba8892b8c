package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Waits for the app's background work while running the main looper. */
public final class Idle {
    /** Runs the main looper until no BackgroundTask is queued or running (twice in a row), at most 5 s. */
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

    /** Runs the main looper until done answers true; fails after 5 s. */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
