package app.ui;

import android.util.Log;

import lib3c.controls.xposed.db.lib3c_limits_table;
import lib3c.controls.xposed.db.lib3c_periods_table;
import lib3c.ui.widgets.lib3c_drop_down;

public final class PeriodDeleteListener implements DropDownAdapter.OnItemListener
{
    public final lib3c_drop_down dropDown;
    public PeriodDeleteListener(lib3c_drop_down dropDown) {this.dropDown = dropDown;}

    @Override
    public final void onDeleteItem(int position)
    {
        lib3c_drop_down dropDown = this.dropDown;
        Log.d("3c.ui", "onDeleteItem " + position);
        lib3c_drop_down.OnItemDeletedListener listener = dropDown.deleteListener;
        // Without a listener the delete is ignored. The listener must be a LimitListFragment; any
        // other type fails the cast.
        if (listener != null)
        {
            // remove the selected period and its limits, then refresh
            LimitListFragment fragment = (LimitListFragment) listener;
            String value = dropDown.getValues()[position];
            Log.w("3c.app.um", "Delete period " + value);
            // A value that is not a number parses to -1, and both deletes then run with id -1.
            int periodId = CompatUtils.parseIntOrDefault(value, -1);
            lib3c_periods_table periodsTable = new lib3c_periods_table(fragment.getAppContext());
            // The period row is deleted first, then its limits. The enforcement config is rewritten
            // and periods are reloaded only after both.
            periodsTable.deletePeriod(periodId);
            periodsTable.close();
            lib3c_limits_table limitsTable = new lib3c_limits_table(fragment.getAppContext());
            limitsTable.deleteLimits(periodId);
            limitsTable.close();
            fragment.saveConfig();
            fragment.loadPeriods();
        }
    }
}
