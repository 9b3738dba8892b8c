/*
 * Delivers the stored Task2 to the owner's current ResultCallback4 while holding the owner's lock,
 * and does nothing if that listener is null at the time of running.
 */
package app.ui;

public final class CallbackRunnable implements Runnable {
  public final TaskListenerWrapper owner;
  public final Task2 payload;

  public CallbackRunnable(TaskListenerWrapper owner, Task2 e) {
    this.owner = owner;
    payload = e;
  }

  @Override
  public final void run() {
    synchronized (owner.lock) {
      ResultCallback4 listener = owner.listener;
      if (listener == null) {
        return;
      }
      listener.onComplete(this.payload);
    }
  }
}
