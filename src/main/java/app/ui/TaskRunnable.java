package app.ui;

/**
 * Runnable that hands the stored activity to AdsLoader.load.
 */
public final class TaskRunnable implements Runnable {
    public final BaseActivity2 task;

    public TaskRunnable(BaseActivity2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AdsLoader.load(this.task);
    }
}
