package app.ui;

import lib3c.controls.xposed.db.lib3c_limits_table;

/**
 * Deletes the limit whose row menu was open, rewrites the enforcement config and reloads the list.
 */
public final class LimitListTask extends BackgroundTask<Void, Void, Void> {
    public final LimitListFragment fragment;

    public LimitListTask(LimitListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground(Void... params) {
        lib3c_limits_table table = new lib3c_limits_table(fragment.getAppContext());
        table.deleteLimit(fragment.limit.packageName, fragment.limit.periodId);
        table.close();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        fragment.saveConfig();
        fragment.loadPeriods();
    }
}
