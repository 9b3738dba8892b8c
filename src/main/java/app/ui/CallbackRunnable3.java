/*
 * Runnable wrapper that calls process() on a stored callback, so the callback can be handed to any
 * API that takes a Runnable.
 */
package app.ui;

public final class CallbackRunnable3 implements Runnable {
    public final ApiManager.Callback callback;

    public CallbackRunnable3(ApiManager.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.process();
    }
}
