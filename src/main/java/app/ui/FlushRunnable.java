package app.ui;

public final class FlushRunnable implements Runnable {
    public final BaseActivity target;

    @Override
    public final void run() {
        // The activity is held until this runnable is released.
        BaseActivity target = this.target;
        AdsLoader.flush(target);
    }

    public FlushRunnable(BaseActivity target) {
        this.target = target;
    }
}
