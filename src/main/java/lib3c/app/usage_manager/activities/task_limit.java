package lib3c.app.usage_manager.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.AppListFormatter;
import app.ui.BaseActivity;
import app.ui.FormatUtils;

import ccc71.um.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lib3c.app.usage_manager.widgets.widget_day_limit;
import lib3c.app.usage_manager.widgets.widget_month_limit;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_limits_table;
import lib3c.ui.select_apps.apps_selection;

/**
 * Activity that edits the usage limits of one app selection: a daily limit, a monthly limit and
 * one limit per weekday, all kept in a lib3c_limit parsed from the intent's limit extra. Widget
 * values are copied back into the limit each time the summary is refreshed and again on OK, and
 * the limit is then stored in the limits table under its package name. The apps button opens a
 * selection screen with request code 101, and the result replaces the limit's package name.
 */
public class task_limit extends BaseActivity implements View.OnClickListener, widget_day_limit.DayLimitListener {
    public lib3c_limit limit;
    public widget_day_limit dayLimit;
    /**
     * Ordered Sunday to Saturday so index i matches Calendar.DAY_OF_WEEK i + 1 and limit index i.
     */
    public final int day_ids[] = {R.id.limit_sunday, R.id.limit_monday, R.id.limit_tuesday, R.id.limit_wednesday, R.id.limit_thursday, R.id.limit_friday, R.id.limit_saturday};
    public Button button;

    @Override
    public void refreshLayout() {
        setupViews();
    }

    /**
     * Rebuilds the whole layout from the values held in limit, so limit must be set first;
     * refreshLayout calls it too.
     */
    public final void setupViews() {
        setContentView(R.layout.task_limit);

        dayLimit = (widget_day_limit) findViewById(R.id.limit_day);
        dayLimit.setLimitMinutes(limit.dayLimit);
        dayLimit.listener = this;

        widget_month_limit monthLimit = (widget_month_limit) findViewById(R.id.limit_month);
        monthLimit.setLimitMinutes(limit.monthLimit);

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("EEEE");

        for (int i = 0; i < 7; i++) {
            widget_day_limit day = (widget_day_limit) findViewById(day_ids[i]);
            // A fresh calendar is moved to weekday i + 1 only to get that day's localized full
            // name through the EEEE pattern.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_WEEK, i + 1);
            day.setText(format.format(calendar.getTime()));
            day.setLimitMinutes(limit.getLimit(i));
        }
        button = (Button) findViewById(R.id.b_apps);
        button.setOnClickListener(this);
        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        updateSummary();
    }

    public final void saveLimits() {
        widget_day_limit limitDayWidget = (widget_day_limit) findViewById(R.id.limit_day);
        limit.dayLimit = limitDayWidget.getLimitMinutes();
        widget_month_limit limitMonthWidget = (widget_month_limit) findViewById(R.id.limit_month);
        limit.monthLimit = limitMonthWidget.getLimitMinutes();

        for (int i = 0; i < 7; i++) {
            widget_day_limit day = (widget_day_limit) findViewById(day_ids[i]);
            limit.setLimit(i, day.getLimitMinutes());
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void updateSummary() {

        final Context ctx = this.getApplicationContext();
        String apps = limit.packageName;
        button.setText(AppListFormatter.getAppsLabel(ctx, apps));
        saveLimits();
        TextView average = (TextView) findViewById(R.id.monthly_average);
        int limitDayMinutes = dayLimit.getLimitMinutes();
        if (limit.hasLimit()) {
            if (limitDayMinutes == 0) {
                average.setVisibility(View.GONE);
            } else {
                average.setVisibility(View.VISIBLE);
                // The 60000L literal makes the multiply by it a long multiply, so the millisecond
                // total does not wrap at int range.
                average.setText(getString(R.string.monthly_average, FormatUtils.formatMinutes(limitDayMinutes * 30 * 60000L)));
            }
        }
        else {
            average.setVisibility(View.VISIBLE);
            average.setText(getString(R.string.no_limit));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // Any result other than cancel that carries data replaces the selection, and the extra
            // may hold a null value.
            if (resultCode != Activity.RESULT_CANCELED) {
                if (data != null) {
                    String entries = data.getStringExtra("ccc71.at.packagename");
                    limit.packageName = entries;
                    Log.d("3c.app.um", "Received selected packages:" + limit.packageName);
                    updateSummary();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.button_cancel)
        //quit
        {
            finish();
        } else if (id == R.id.button_ok) {
            saveLimits();
            lib3c_limits_table xlimits_table = new lib3c_limits_table(this.getApplicationContext());
            xlimits_table.setLimit(limit.packageName, limit);
            xlimits_table.close();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.b_apps) {
            // Multi-select is turned off, an empty choice is allowed and the current package name
            // is passed as the preselection; the result comes back in onActivityResult under
            // request code 101.
            Intent intent = new Intent(this.getApplicationContext(), apps_selection.class);
            intent.putExtra("ccc71.at.multi.select", false);
            intent.putExtra("empty_ok", true);
            intent.putExtra("selection", limit.packageName);

            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null) {
            String value = intent.getStringExtra("limit");
            this.limit = new lib3c_limit(value);
        }

        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
