/*
 * Sets owner's target state to 0 and clears its connection before delivering the shared reset
 * result through owner.
 */
package app.ui;

public final class ResetRunnable implements Runnable {
    public final StateMachine owner;

    public ResetRunnable(StateMachine owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.target.state = 0;
        owner.target.connection = null;
        owner.deliverResult(AppState.resetResult);
    }
}
