/*
 * AppUsage holds one app's totals: today's and this month's time, twelve monthly and seven weekday
 * buckets in both milliseconds and minutes, the busiest weekday, a total for sorting, a percent
 * and a limit flag. onShown starts a UsageStatsTask for this fragment unless one is still running.
 * UsageAdapter renders a list of AppUsage as expandable rows. Each group view is built from one
 * app's fields and each child from one weekday bucket.
 */
package app.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ccc71.um.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

import lib3c.app.usage_manager.widgets.widget_level;

/**
 * Usage tab: one row per app with today's and this month's time, its share of all time and whether
 * it has a limit; the row expands to its weekday averages once UsageStatsTask has them.
 */
public class UsageFragment extends FilterFragment {
    public boolean firstLoad = true;
    /**
     * The last load started, kept so onShown can tell whether it is still running.
     */
    public UsageStatsTask task;

    public static class AppUsage {
        public String packageName;
        public ApplicationInfo appInfo;
        public boolean isSystem;
        public Drawable icon;
        public String label;
        public long todayTime;
        public long monthTime;
        /**
         * Paired arrays: index i of the millis and minutes arrays describes the same month or
         * weekday.
         */
        public final long[] monthMillis = new long[12];
        public final long[] monthMinutes = new long[12];
        public final long[] dayMillis = new long[7];
        public final long[] dayMinutes = new long[7];
        /**
         * The largest dayMinutes value, used as 100% for the weekday bars.
         */
        public long maxDayMinutes;
        /**
         * Sort key for SortOrders, which puts the largest first.
         */
        public long totalMinutes;
        public int percent;
        public boolean hasLimits;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setView(inflater, container, R.layout.usage_stats);
        return rootView;
    }

    @Override
    public void onShown() {
        super.onShown();
        // Reloads on every show so new limits and usage appear; a running load is not doubled.
        if (rootView != null && (task == null || task.getStatus() == BackgroundTask.Status.FINISHED)) {
            task = new UsageStatsTask(this);
            task.execute();
        }
    }

    /**
     * Weekday children are only offered when the daily pass is done (withDays).
     */
    public static class UsageAdapter extends BaseExpandableListAdapter {
        public final Context context;
        public final ArrayList<AppUsage> apps;
        public final boolean withDays;
        /**
         * Locale short weekday names, read once per adapter. Index 0 is empty and Sunday through
         * Saturday are at 1 to 7.
         */
        public final String[] dayNames = DateFormatSymbols.getInstance().getShortWeekdays();

        public UsageAdapter(UsageFragment owner, ArrayList<AppUsage> apps, boolean withDays) {
            context = owner.getActivity();
            this.apps = apps;
            this.withDays = withDays;
        }

        @Override
        public int getGroupCount() {
            return apps.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Seven children map to dayMinutes indices 0 to 6.
            return withDays ? 7 : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return apps.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The child is the boxed minute count for that weekday.
            return apps.get(groupPosition).dayMinutes[childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses convertView when given; otherwise inflates a row against the parent without
            // attaching it.
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.usage_item, parent, false);
            AppUsage au = apps.get(groupPosition);
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(au.icon);
            ((TextView) view.findViewById(R.id.title)).setText(au.label != null ? au.label : au.packageName);
            // todayTime and monthTime are divided by 1000 because formatDuration takes seconds.
            // For example, 5,400,000 ms becomes 5400 s, an hour and a half.
            String summary = context.getString(R.string.text_usage_summary, FormatUtils.formatDuration(au.todayTime / 1000), FormatUtils.formatDuration(au.monthTime / 1000), au.percent);
            // The limit note is appended after the summary only for apps with a limit.
            if (au.hasLimits)
                summary += " - " + context.getString(R.string.text_usage_limited);
            ((TextView) view.findViewById(R.id.summary)).setText(summary);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.usage_day_item, parent, false);
            AppUsage au = apps.get(groupPosition);
            // index 0 is Sunday, as in UsageStatsTask; the symbols start at Calendar.SUNDAY = 1
            ((TextView) view.findViewById(R.id.title)).setText(dayNames[childPosition + 1]);
            widget_level level = view.findViewById(R.id.bar);
            // The color is read again for every child, so a changed usage color shows on the next
            // redraw.
            level.setColor(Prefs.getUsageColor());
            // The bar shows this weekday's share of the busiest weekday. Multiplying before
            // dividing keeps integer precision: 30 of 120 minutes gives 3000 / 120 = 25. A zero
            // maximum gives 0 instead of dividing by zero.
            level.setPercent(au.maxDayMinutes == 0 ? 0 : (int) (au.dayMinutes[childPosition] * 100 / au.maxDayMinutes));
            // Minutes are multiplied by 60 because formatDuration takes seconds.
            level.setText(FormatUtils.formatDuration(au.dayMinutes[childPosition] * 60));
            return view;
        }
    }
}
