/*
 * Activity for creating or editing a named date period: it loads an existing period when given an
 * id, fills month and day drop-downs from it or from defaults, and on OK turns the choices into
 * start and end times. Those times, with the name from the text field, are inserted into the
 * periods table before the activity finishes with RESULT_OK.
 */
package lib3c.app.usage_manager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.NoTitleActivity;

import ccc71.um.R;

import java.util.Date;

import lib3c.controls.xposed.db.lib3c_period;
import lib3c.controls.xposed.db.lib3c_periods_table;
import lib3c.ui.widgets.lib3c_drop_down;

public class edit_period extends NoTitleActivity {
    public lib3c_drop_down dd_begin_month;
    public lib3c_drop_down dd_begin_day;
    public lib3c_drop_down dd_end_month;
    public lib3c_drop_down dd_end_day;
    /**
     * Set in onCreate only when the intent carries an id; null means a new period is built on OK.
     */
    public lib3c_period period = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:

                lib3c_period period = this.period;
                if (period == null)
                    period = new lib3c_period();

                // getYear gives the year minus 1900, which is what the Date constructor expects,
                // so the begin falls in the current year, and an end before it in the next one.
                int year = new Date().getYear();
                // Drop-down indexes start at 0, so the day index gets +1 while the month index is
                // used as is, matching the 0-based month of Date.
                int begin_day = dd_begin_day.getSelected() + 1;
                int begin_month = dd_begin_month.getSelected();
                Date begin = new Date(year, begin_month, begin_day);
                period.start = begin.getTime();
                int end_day = dd_end_day.getSelected() + 1;
                int end_month = dd_end_month.getSelected();
                Date end = new Date(year, end_month, end_day);
                // Example: begin November 15 (month 10) and end February 14 (month 1) moves the
                // end to February 14 of the following year. Equal dates are not before each other,
                // so they stay in the same year.
                if (end.before(begin))
                    end.setYear(year + 1);
                period.end = end.getTime();
                Log.w("3c.app.um", "New period begin " + begin_day + "/" + begin_month + " - " + end_day + "/" + end_month + " = " + period.start + " - " + period.end);
                Log.w("3c.app.um", "Actual period begin " + new Date(period.start).getDate() + "/" + new Date(period.start).getMonth() + " - " + new Date(period.end).getDate() + "/" + new Date(period.end).getMonth() + " = " + period.start + " - " + period.end);

                // get name
                EditText et_name = (EditText) findViewById(R.id.et_name);
                period.name = et_name.getText().toString();

                // save to database
                lib3c_periods_table periods = new lib3c_periods_table(this.getApplicationContext());
                // insertPeriod is called both for a newly built period and for one loaded by id.
                periods.insertPeriod(period);
                periods.close();

                // refresh parent
                setResult(Activity.RESULT_OK);

                // and close locally
                finish();
                break;

            case R.id.button_cancel:
                finish();
                break;

            default:
                super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get parameters
        int id = getIntent().getIntExtra("id", -1);
        // An id of -1, the default when the extra is missing, leaves period null and shows the
        // default dates.
        if (id != -1) {
            lib3c_periods_table table = new lib3c_periods_table(this.getApplicationContext());
            period = table.getPeriod(id);
            table.close();
        }

        setPositiveButton(android.R.string.ok, this);
        setNegativeButton(android.R.string.cancel, this);

        // setup view
        setContentView(R.layout.edit_period);

        // get month widgets
        dd_begin_month = (lib3c_drop_down) findViewById(R.id.dd_begin_month);
        dd_begin_month.setEntries(R.array.material_calendar_months_array);
        dd_end_month = (lib3c_drop_down) findViewById(R.id.dd_end_month);
        dd_end_month.setEntries(R.array.material_calendar_months_array);

        // build days list
        String[] days = new String[31];
        // Every month is offered 31 days; the Date constructor used on OK rolls an overflowing day
        // into the following month.
        for (int day = 1; day <= 31; day++) {
            days[day - 1] = String.valueOf(day);
        }

        // get day widgets
        dd_begin_day = (lib3c_drop_down) findViewById(R.id.dd_begin_day);
        dd_begin_day.setEntries(days);
        dd_end_day = (lib3c_drop_down) findViewById(R.id.dd_end_day);
        dd_end_day.setEntries(days);

        // check period
        if (period != null) {
            // init widgets
            dd_begin_month.setSelected(new Date(period.start).getMonth());
            dd_end_month.setSelected(new Date(period.end).getMonth());
            dd_begin_day.setSelected(new Date(period.start).getDate() - 1);
            dd_end_day.setSelected(new Date(period.end).getDate() - 1);

            TextView tv_name = (TextView) findViewById(R.id.et_name);
            tv_name.setText(period.name);
        }
        else {
            // default values
            dd_begin_month.setSelected(0);
            dd_end_month.setSelected(1);
            dd_begin_day.setSelected(0);
            dd_end_day.setSelected(0);
        }
    }
}
