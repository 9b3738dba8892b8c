package lib3c.controls.xposed;

import app.ui.LimitListFragment;

import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_limits_table;
import lib3c.controls.xposed.db.lib3c_periods_table;
import lib3c.lib3c;

/**
 * Test helper: saves a daily limit as the limits tab does, the row that task_limit writes and then
 * LimitListFragment.saveConfig, which writes the enforcement config and starts the enforcing service.
 */
public final class LimitsTab {
    public static void save(String packageName, int dayLimit) {
        save(packageName, dayLimit, -1);
    }

    /** With a period (start, end in ms) the limit is that period's. */
    public static void save(String packageName, int dayLimit, long start, long end) {
        lib3c_periods_table periods = new lib3c_periods_table(lib3c.getAppContext());
        periods.insertPeriod(0, "period", start, end);
        int id = periods.getPeriods().get(0).id;
        periods.close();
        save(packageName, dayLimit, id);
    }

    private static void save(String packageName, int dayLimit, int periodId) {
        lib3c_limit limit = new lib3c_limit();
        limit.packageName = packageName;
        limit.dayLimit = dayLimit;
        limit.periodId = periodId;
        save(limit);
    }

    public static void save(lib3c_limit limit) {
        lib3c_limits_table table = new lib3c_limits_table(lib3c.getAppContext());
        table.setLimit(limit.packageName, limit);
        table.close();
        new LimitListFragment().saveConfig();
    }
}
