package app.ui;

public final class ExecuteOnChangeListener implements YesNoDialog.Callback {
    public final LimitListFragment task;

    public ExecuteOnChangeListener(LimitListFragment task) {
        this.task = task;
    }

    @Override
    public final void onResult(boolean value) {
        // A declined dialog does nothing. A new task object is created for every confirmation.
        if (value) {
            new LimitListTask(this.task).execute();
        }
    }
}
