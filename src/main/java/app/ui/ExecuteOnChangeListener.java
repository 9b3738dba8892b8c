/*
 * Acts on a yes/no dialog answer: only a yes starts a new LimitListTask for the held fragment, and
 * a no does nothing.
 */
package app.ui;

public final class ExecuteOnChangeListener implements YesNoDialog.Callback {
    public final LimitListFragment fragment;

    public ExecuteOnChangeListener(LimitListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean value) {
        if (value) {
            new LimitListTask(this.fragment).execute();
        }
    }
}
