/*
 * Gathers per-app foreground time in the background. A monthly pass over about ten years builds
 * one AppUsage per package with at least a minute of use, then sets totals, percentages and limit
 * flags and sorts the list. A daily pass then adds per-weekday minutes and averages them over the
 * days seen. The shared list, map and totals are filled in doInBackground and read afterwards on
 * the UI side. On the owner's first load, onProgressUpdate shows the list after the monthly pass;
 * onPostExecute swaps in the final adapter, keeps the scroll position and puts the total in the
 * tab title.
 */
package app.ui;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import ccc71.um.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lib3c.controls.xposed.db.lib3c_limits_table;
import lib3c.ui.widgets.lib3c_expandable_list_view;

/**
 * Background task collecting usage statistics per application.
 */
public class UsageStatsTask extends BackgroundTask<Void, Void, Void> {
    public static final int INITIAL_STATE = 0;
    public final UsageFragment owner;
    public final Context context;
    /**
     * Apps in display order; the same objects are reachable through appsByPackage, so updates made
     * through the map show up here.
     */
    public final ArrayList<UsageFragment.AppUsage> apps;
    /**
     * Keyed by package name; only the monthly pass adds entries, and the daily pass looks them up
     * and skips packages not already present.
     */
    public final HashMap<String, UsageFragment.AppUsage> appsByPackage;
    /**
     * Sum of whole minutes over every monthly record kept; it is the divisor for each app's
     * percent.
     */
    public long total_minutes;
    /**
     * Days counted per weekday, with index 0 for Sunday because Calendar.DAY_OF_WEEK starts at 1;
     * it turns the weekday sums into averages.
     */
    public final int[] day_instances;
    
    public UsageStatsTask(UsageFragment owner) {
        this.owner = owner;
        context = owner.getAppContext();
        apps = new ArrayList<>();
        appsByPackage = new HashMap<>();
        day_instances = new int[7];
        total_minutes = 0;
    }
    
    @Override
    public Void doInBackground(Void... params) {
        // Without usage-stats permission nothing is collected, so the list stays empty and the
        // total stays zero.
        if (PackageUtils.hasUsageStatsPermission(context)) {
            UsageStatsManager usm = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
    
            Date nowdate = new Date();
            long now = nowdate.getTime();
            Log.v("3c.processes", "Querying all usage stats until " + FormatUtils.formatDateTime(context, new Date(now)));
    
            if (usm != null) {
                PackageIconCache package_icons = new PackageIconCache(context);
                Calendar now_calendar = Calendar.getInstance();
        
                // first get count for all months
                Calendar now_month = Calendar.getInstance();

                // start ten years back
                now_month.set(Calendar.YEAR, nowdate.getYear() + 1890);
                // Date.getYear counts from 1900, so adding 1890 gives the calendar year ten before
                // the current one; the date is then reset to the first of January at midnight.
                now_month.set(Calendar.MONTH, Calendar.JANUARY);
                now_month.set(Calendar.DATE, 1);
                now_month.set(Calendar.HOUR_OF_DAY, 0);
                now_month.set(Calendar.MINUTE, 0);
                now_month.set(Calendar.SECOND, 0);
                now_month.set(Calendar.MILLISECOND, 0);
                // lastMonth and next_month bound each monthly query window, while now_month stays
                // unchanged as the starting point of the daily pass.
                Calendar lastMonth = (Calendar)now_month.clone();
        
                Calendar next_month = (Calendar)lastMonth.clone();
                next_month.add(Calendar.MONTH, 1);
        
                Log.w("3c.app.um", "Present month " + now_month.get(Calendar.MONTH) + " day " + now_month.get(Calendar.DATE) + " year " + now_month.get(Calendar.YEAR));
                
                // Walks month by month from the start up to the current time; the last window may
                // end after now.
                while (lastMonth.getTimeInMillis() < now) {
                    int m = lastMonth.get(Calendar.MONTH);
            
                    // Windows are not told apart by year, so the same month across different years
                    // adds into one slot of monthMillis and monthMinutes.
                    for (UsageStats stats : usm.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, lastMonth.getTimeInMillis(), next_month.getTimeInMillis())) {
                        if (stats == null)
                            continue;
    
                        // fetch a stats model object for the current monthly iteration. The object may already exist.
                        UsageFragment.AppUsage au = appsByPackage.get(stats.getPackageName());
                        // Splits foreground time into whole minutes and a sub-minute rest, e.g.
                        // 150500 ms gives 2 minutes and 30500 ms; the rests are summed on their
                        // own and folded back in after both passes.
                        long ms = stats.getTotalTimeInForeground() % 60000;
                        long minutes = stats.getTotalTimeInForeground() / 60000;
                        
                        // skip packages with less than a minute in the foreground
                        if (minutes == 0) {
                            continue;
                        }
                        
                        // A package is created only in its first month with at least a minute of
                        // use, and later months add to the same object.
                        if (au == null) {
                            au = new UsageFragment.AppUsage();
                            au.packageName = stats.getPackageName();
    
                            // When no app info is found, the label falls back to the name cached
                            // for the package, and isSystem and icon keep their defaults.
                            au.appInfo = PackageUtils.getAppInfo(context, au.packageName);
                            if (au.appInfo != null) {
                                au.isSystem = PackageUtils.isSystemApp(au.appInfo);
                                au.icon = package_icons.getCachedIcon(au.appInfo);
                                au.label = PackageUtils.getAppLabel(owner.getAppContext(), au.appInfo);
                            }
                            else {
                                au.label = package_icons.getNameFromCache(au.packageName);
                            }
                            
                            if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                                stats.getTotalTimeVisible();
                            }
    
                            // Registering in both collections lets the daily pass and the later
                            // loops work on the same object.
                            appsByPackage.put(au.packageName, au);
                            apps.add(au);

                            if (au.label == null || au.label.isEmpty()) {
                                Log.e("3c.app.um", "No name for package " + au.packageName + " - " + au.appInfo);
                            }
                        }
        
                        // remember the value for this month
                        if (now_calendar.get(Calendar.MONTH) == m && now_calendar.get(Calendar.YEAR) == lastMonth.get(Calendar.YEAR)) {
                            // Only the current month of the current year sets monthTime, in
                            // milliseconds rather than minutes; it is assigned, so a later record
                            // for the package in that window replaces it.
                            au.monthTime = stats.getTotalTimeInForeground();
                            Log.w("3c.app.um", "Keeping month info " + au.packageName + " = " + au.monthTime);
                        }
                        au.monthMillis[m] += ms;
                        au.monthMinutes[m] += minutes;
    
                        // total minutes for this application
                        au.totalMinutes += minutes;
    
                        // track the grand total of all minutes seen
                        total_minutes += minutes;
                    }
                    // Moves both ends of the window forward by one month.
                    lastMonth = (Calendar)next_month.clone();
                    next_month.add(Calendar.MONTH, 1);
                }
                // The icon cache is closed once the monthly pass no longer needs icons or names.
                package_icons.close();
        
                lib3c_limits_table l3c_limits = new lib3c_limits_table(context);
                for (UsageFragment.AppUsage au : apps) {
                    // Integer share of the grand total, e.g. 30 of 120 minutes gives 25.
                    au.percent = (int) ((au.totalMinutes * 100) / total_minutes);
                    // check if this app has limits
                    au.hasLimits = (l3c_limits.getFirstLimit(au.packageName) != null);
                }
                l3c_limits.close();
        
        
                // sort
                Collections.sort(apps, SortOrders.INSTANCE);
        
                // notify
                if (owner.firstLoad) {
                    // The first load is shown right after the monthly pass, before the slower
                    // daily pass; later loads wait for onPostExecute.
                    owner.firstLoad = false;
                    publishProgress();
                }
        
                // then create a sum for each weekday
                Calendar next_day_calendar = (Calendar)now_month.clone();
                // The daily pass starts from the same point as the monthly pass, with a window of
                // one day.
                Calendar last_day_calendar = (Calendar)next_day_calendar.clone();
                last_day_calendar.add(Calendar.DATE, 1);
                // first stays true until a day returns any stats, so empty days before the
                // earliest data are not counted in day_instances.
                boolean first = true;
                
                while (next_day_calendar.getTimeInMillis() < now) {
                    int m = next_day_calendar.get(Calendar.MONTH);
                    int d = next_day_calendar.get(Calendar.DAY_OF_WEEK) -1;
                    
                    // Compares the window's start hour with the current hour; once a window starts
                    // at a later hour than now, that day's records count toward the following
                    // day's month and weekday.
                    boolean date_after_usage = (next_day_calendar.get(Calendar.HOUR_OF_DAY) >
                                                now_calendar.get(Calendar.HOUR_OF_DAY));
                    if ( date_after_usage ){
                        // start hour is past the current hour: count usage for the next day
                        m  = last_day_calendar.get(Calendar.MONTH);
                        d = last_day_calendar.get(Calendar.DAY_OF_WEEK) -1;
                    }
                    
                    // Records whose first timestamp falls on a different day of the month than the
                    // window start are skipped below.
                    List<UsageStats> usageStatsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                                                                          next_day_calendar.getTimeInMillis(),
                                                                          last_day_calendar.getTimeInMillis());
    
                    // increase days with data count for each weekday
                    if (!first || usageStatsList.size() != 0) {
                        // After the first day with data, every day is counted, empty or not, so
                        // the averages include days with no use.
                        day_instances[d]++;
                        first = false;
                    }
                    
                    // After the loop, usageTime holds the timestamp set last inside it, or the
                    // current time if the list is empty, and its hour and minute start the next
                    // window.
                    Calendar usageTime = Calendar.getInstance();
                    for (UsageStats stats : usageStatsList) {
                        if (stats == null)
                            continue;
                        
                        usageTime.setTime(new Date(stats.getFirstTimeStamp()));
                        // Compares only the day of the month, not the month or the year.
                        if ( usageTime.get(Calendar.DATE) != next_day_calendar.get(Calendar.DATE))
                            continue;
                            
                        // fetch the stats model object collected during the monthly iteration
                        UsageFragment.AppUsage au = appsByPackage.get(stats.getPackageName());
                        // Packages that never reached a minute in any month are not tracked per
                        // weekday.
                        if (au == null) continue;
    
                        long ms = stats.getTotalTimeInForeground() % 60000;
                        long minutes = stats.getTotalTimeInForeground() / 60000;

                        if ( au.packageName.equals("com.miniclip.eightballpool") || au.packageName.equals("com.zhiliaoapp.musically") ){
                            Log.v("3c.processes", "Queried usage stats " + m + " / " + d
                                    + " between " + FormatUtils.formatDateTime(context, new Date(next_day_calendar.getTimeInMillis()))
                                    + " and " + FormatUtils.formatDateTime(context, new Date(last_day_calendar.getTimeInMillis()))
                            );
                    
                            Log.v("3c.processes", "Received between " + FormatUtils.formatDateTime(context, new Date(stats.getFirstTimeStamp()))
                                    + " and " + FormatUtils.formatDateTime(context, new Date(stats.getLastTimeStamp()))
                                    + " total " + minutes + " minutes " + ms + " ms "
                                    + " after " + date_after_usage
                            );
                    
                        }
                        
                        // remember the value for this day

                        if (now_calendar.get(Calendar.MONTH) == m  &&
                            now_calendar.get(Calendar.DATE) == (date_after_usage ? last_day_calendar.get(Calendar.DATE) : next_day_calendar.get(Calendar.DATE))  &&
                            now_calendar.get(Calendar.YEAR) == (date_after_usage ? last_day_calendar.get(Calendar.YEAR) : next_day_calendar.get(Calendar.YEAR))
                        ) {
                            // Adds rather than assigns, because one day can return several records
                            // for a package; the shifted date is used when date_after_usage is
                            // set.
                            au.todayTime += stats.getTotalTimeInForeground();
                            if ( au.packageName.equals("com.miniclip.eightballpool") || au.packageName.equals("com.zhiliaoapp.musically") )
                                Log.w("3c.app.um", "Keeping day info " + au.packageName + " = " + au.todayTime);
                        }
                        // Weekday sums across all weeks; they are divided by day_instances after
                        // the loop.
                        au.dayMillis[d] += ms;
                        au.dayMinutes[d] += minutes;
                        
                        // The last timestamp of the record handled last in the list, which is not
                        // necessarily the latest, decides where the next window starts.
                        usageTime.setTime(new Date(stats.getLastTimeStamp()));
                    }
                    // next query starts at the time of the last usage seen
                    last_day_calendar.set(Calendar.HOUR_OF_DAY, usageTime.get(Calendar.HOUR_OF_DAY));
                    // Only the hour and minute are copied; seconds and milliseconds keep their
                    // previous values.
                    last_day_calendar.set(Calendar.MINUTE, usageTime.get(Calendar.MINUTE));

                    // move on to the next day
                    next_day_calendar = (Calendar) last_day_calendar.clone();
                    // The next window starts on the following day at that hour and minute and
                    // spans one day.
                    last_day_calendar.add(Calendar.DATE, 1);
                }
    
                // add leftover milliseconds as minutes
                for (UsageFragment.AppUsage au : apps) {
                    // Gives the same percent as before, since the daily pass does not change
                    // totalMinutes or total_minutes.
                    au.percent = (int) ((au.totalMinutes * 100) / total_minutes);
                    for (int m = 0; m < 12; m++) {
                        // Folds the summed rests back in as whole minutes, e.g. 150000 ms adds 2;
                        // what is left under a minute is dropped.
                        if (au.monthMillis[m] > 60000) {
                            au.monthMinutes[m] += (au.monthMillis[m] / 60000);
                        }
                    }
                }
                
                // okay, now the same for the days of the week
                for (UsageFragment.AppUsage au : apps) {
                    for (int d = 0; d < 7; d++) {
                        if (au.dayMillis[d] > 60000) {
                            au.dayMinutes[d] += (au.dayMillis[d] / 60000);
                        }
        
                        // average this weekday over all the instances we saw when adding up the minutes earlier
                        if (day_instances[d] != 0) {
                            // Integer average per weekday, e.g. 50 minutes over 4 Sundays gives
                            // 12.
                            au.dayMinutes[d] /= day_instances[d];
                        }
        
                        // remember highest day
                        if (au.dayMinutes[d] > au.maxDayMinutes) {
                            // maxDayMinutes ends up as the largest weekday average of the seven.
                            au.maxDayMinutes = au.dayMinutes[d];
                        }
                    }
                }
    
                // sort again
                Collections.sort(apps, SortOrders.INSTANCE);
            }
        }
        return null;
    }
    
    @Override
    public void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground; if the list view is absent, only the tab
        // title changes.
        lib3c_expandable_list_view lv = (lib3c_expandable_list_view) owner.rootView.findViewById(R.id.process_list);
        Bundle state = null;
        if (lv != null) {
            // keep the scroll position across the adapter change
            Parcelable listState = lv.onSaveInstanceState();
            // The bundle saves the list's own state, the index of the first visible row, and that
            // row's top edge below the padding, because replacing the adapter resets the scroll
            // position.
            state = new Bundle();
            state.putParcelable("state", listState);
            state.putInt("index", lv.getFirstVisiblePosition());
            View firstChild = lv.getChildAt(0);
            state.putInt("top", firstChild != null ? firstChild.getTop() - lv.getPaddingTop() : 0);
        }
        if (lv != null)
            lv.setAdapter(new UsageFragment.UsageAdapter(owner, apps, true));
        if (state != null) {
            // The saved state is restored first, and then the position is set again from the index
            // and top.
            lv.onRestoreInstanceState(state.getParcelable("state"));
            int index = state.getInt("index");
            int top = state.getInt("top");
            // Repositions only when the list was scrolled; at index 0 with top 0, the restored
            // state is left as it is.
            if (index > 0 || top > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    lv.setSelectionFromTop(index, top);
                } else {
                    lv.setSelectionFromTop(index, top);
                }
            }
        }
    
        // Multiplying total_minutes by 60 hands the total to formatDuration in seconds.
        owner.setTabTitle(owner.getString(R.string.button_usage) + " " + FormatUtils.formatDuration(total_minutes * 60));
    }
    
    @Override
    public void onProgressUpdate(Void... values) {
        // show first chart without reseting the view
        owner.rootView.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
        // Called through publishProgress only on the owner's first load, after the monthly pass;
        // its adapter, built with false, is later replaced by the one onPostExecute builds with
        // true.
        lib3c_expandable_list_view lv = (lib3c_expandable_list_view) owner.rootView.findViewById(R.id.process_list);
        lv.setAdapter(new UsageFragment.UsageAdapter(owner, apps, false));
        
        owner.setTabTitle(owner.getString(R.string.button_usage) + " " + FormatUtils.formatDuration(total_minutes * 60));
    }
}
