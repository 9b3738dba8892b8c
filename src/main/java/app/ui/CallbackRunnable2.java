/*
 * Captures a callback and a position so that a later run() calls dispatch with that position, for
 * code that must post the call as a Runnable.
 */
package app.ui;

public final class CallbackRunnable2 implements Runnable {
    public final ApiManager.Callback listener;
    public final int position;

    public CallbackRunnable2(ApiManager.Callback callback, int i) {
        this.listener = callback;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.dispatch(this.position);
    }
}
