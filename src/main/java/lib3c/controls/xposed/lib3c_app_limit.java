package lib3c.controls.xposed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.ui.CompatUtils;
import app.ui.FormatUtils;
import app.ui.StringUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import lib3c.controls.xposed.activities.lib3c_limit_reached;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_period;
import lib3c.controls.xposed.services.lib3c_limit_service;

/**
 * Limits foreground time per app. Activity start and stop in the hooked app send a limit
 * broadcast; handleLimitPackage processes it against usage stats and schedules alarms.
 */
public class lib3c_app_limit extends ilib3c_hook_interface
{
	/**
	 * These static maps are keyed by package name and hold the pending limit alarms, the
	 * warning-service alarms and the activity names currently started under a limit.
	 */
	public static final HashMap<String, PendingIntent> alarmIntents = new HashMap<>();
	public static final HashMap<String, PendingIntent> serviceIntents = new HashMap<>();
	public static final HashMap<String, ArrayList<String>> limitActivities = new HashMap<>();
	
	/**
	 * The null key holds the always-on limit; other keys hold limits valid between start and end,
	 * in epoch milliseconds.
	 */
	public final HashMap<lib3c_period, lib3c_limit> limitsByPeriod = new HashMap<>();
	/**
	 * Grants one extra minute; it is cleared whenever a limit screen is shown or a timer is
	 * scheduled.
	 */
	public static boolean delayGranted = false;

	/**
	 * Limits the usage of the application
	 *
	 * @param param parameters from the hook
	 * @param stopped true if we received onStop(), false if we received onStart()
	 */
	private void limit(XC_MethodHook.MethodHookParam param, boolean stopped)
	{
		Context context = ((Activity)param.thisObject).getApplicationContext();

		// Find limit that applies
		long now = new Date().getTime();
		lib3c_limit limit = null;
		// The first period strictly containing now wins; when periods overlap, HashMap iteration
		// order decides.
		for (lib3c_period check : limitsByPeriod.keySet()) {
			if (check != null && check.start < now && check.end > now) {
				limit = limitsByPeriod.get(check);
				break;
			}
		}
		// Fall back to the always-on limit stored under the null key.
		if (limit == null)
			limit = limitsByPeriod.get(null);

		// No limit?
		if (limit == null)
			return;
		
		Intent intent = new Intent("lib3c.limit.package");
		intent.setClassName("ccc71.um", lib3c_xposed_receiver.class.getName());
		
		intent.setAction("lib3c.limit.package");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("ccc71.at.packagename", limit.toString());
		intent.putExtra("ccc71.at.classname", ((Activity)param.thisObject).getComponentName().getClassName());
		
		intent.putExtra("lib3c.limit_stop", stopped);
		
		XposedBridge.log("Sending limit broadcast on package " + limit.packageName);
		
		context.sendBroadcast(intent);
	}

	/**
	 * Process a limit broadcast
	 *
	 * @param context current context
	 * @param packageName name of the package being limited
	 * @param activityName name of the activity being limited
	 * @param limit the limit for the app
	 */
	public static void handleLimitPackage(Context context, String packageName, String activityName, lib3c_limit limit)
	{
		if (limit != null && CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			Calendar now = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			Calendar tomorrow = (Calendar) today.clone();
			tomorrow.add(Calendar.DATE, 1);
			List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, today.getTimeInMillis(), tomorrow.getTimeInMillis());
			Log.w("3c.xposed", "LogcatService: Stats loaded for " + limit.packageName + " " + stats.size() + " elements");

			// Counts foreground minutes today, truncated per entry, so 150000 ms counts as 2.
			int elapsed = 0;
			for (UsageStats stat : stats) {
				if (packageName.equals(stat.getPackageName())) {
					Calendar begin = Calendar.getInstance();
					begin.setTime(new Date(stat.getFirstTimeStamp()));
					// An entry whose first hour is later than the current hour began on an earlier
					// day, so its last timestamp decides whether it belongs to today.
					if (begin.get(Calendar.HOUR_OF_DAY) > now.get(Calendar.HOUR_OF_DAY)) {
						// this might span different days, adapt
						begin.setTime(new Date(stat.getLastTimeStamp()));
					}
					Log.v("3c.processes", "Received between " + FormatUtils.formatDateTime(context, new Date(stat.getFirstTimeStamp())) + " and " + FormatUtils.formatDateTime(context, new Date(stat.getLastTimeStamp())));
					if (begin.get(Calendar.DATE) == today.get(Calendar.DATE)) {
						elapsed += (int) (stat.getTotalTimeInForeground() / 60000);
					}
				}
			}

			// Check against limit
			Log.w("3c.xposed", "LogcatService: Checking app " + limit.packageName + " vs daily " + elapsed);
			
			boolean hasToday = false;
			// DAY_OF_WEEK runs 1 (Sunday) to 7, giving index 0 to 6; a zero per-day limit falls
			// back to the daily limit.
			int dayLimit = limit.getLimit(today.get(Calendar.DAY_OF_WEEK) - 1);
			if (dayLimit != 0) {
				hasToday = true;
			}
			else {
				dayLimit = limit.dayLimit;
			}

			// For example, dayLimit 60, elapsed 45 and a granted delay give 16 minutes.
			int remaining = dayLimit - elapsed + (delayGranted ? 1 : 0);
			Log.w("3c.xposed", "LogcatService: Remaining daily time app " + limit.packageName + ": " + remaining + " / " + delayGranted);
			String reachedText;
			if (hasToday)
				reachedText = new SimpleDateFormat("EEEE").format(today.getTime());
			else {
				reachedText = context.getString(ccc71.um.R.string.interval_daily);
			}

			// Notify limit reached
			boolean reached = remaining <= 0 && dayLimit != 0;
			if (reached) {
				showLimitReached(context, limit, reachedText);
				delayGranted = false;
			}

			// Check monthly limit?
			if (!reached && limit.monthLimit != 0) {
				// Moves the start to midnight on the first of the month, the start of the monthly
				// query.
				today.set(Calendar.DATE, 1);
				elapsed = 0;
				
				List<UsageStats> monthly = usm.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, today.getTimeInMillis(), new Date().getTime());
				for (UsageStats stat : monthly) {
					if (packageName.equals(stat.getPackageName())) {
						elapsed += (int) (stat.getTotalTimeInForeground() / 60000);
					}
				}

				Log.w("3c.xposed", "LogcatService: Checking app " + limit.packageName + " vs monthly " + elapsed);
				
				int monthRemaining = limit.monthLimit - elapsed + (delayGranted ? 1 : 0);
				// The timer uses whichever of the daily and monthly remaining times is smaller, the
				// monthly one alone when there is no daily limit.
				if (dayLimit == 0 || remaining > monthRemaining) remaining = monthRemaining;

				Log.w("3c.xposed", "LogcatService: Remaining monthly time app " + limit.packageName + ": " + monthRemaining);
				
				reachedText = context.getString(ccc71.um.R.string.interval_monthly);

				if (monthRemaining <= 0) {
					showLimitReached(context, limit, reachedText);
					delayGranted = false;
				}
			}
			
			Log.w("3c.xposed", "LogcatService: Remaining time " + remaining + " - over " + reached + " delay " + delayGranted);

			// Only add timer if we have time left
			if (remaining > 0) {
				// The flag is true only for the first limited activity started for the package,
				// and only then does the warning service run immediately.
				boolean first;
				ArrayList<String> knownActivities = limitActivities.get(packageName);
				if (knownActivities != null) {
					first = false;
					knownActivities.add(activityName);
				}
				else {
					first = true;
					knownActivities = new ArrayList<>();
					knownActivities.add(activityName);
					limitActivities.put(packageName, knownActivities);
				}

				Log.w("3c.xposed", "LogcatService: Limit count " + knownActivities.size()
				       + " first " + first + " activity " + activityName);

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				Intent intent = new Intent(context, lib3c_limit_reached.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("limit", limit.toString());
				intent.putExtra("reached", reachedText);
				intent.putExtra("allow_delay", !delayGranted);
				
				// Replace any previously scheduled timers for this package: the request code is the
				// package's, so other packages' timers stay.
				PendingIntent pending = PendingIntent.getActivity(context, limit.packageName.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Cancelling both the old limit alarm and its warning keeps only one pair pending
				// per package.
				if (alarmIntents.containsKey(limit.packageName)) {
					PendingIntent previous = alarmIntents.remove(limit.packageName);
					am.cancel(previous);
					PendingIntent previousService = serviceIntents.remove(limit.packageName);
					if (previousService != null)
						am.cancel(previousService);
				}
				alarmIntents.put(limit.packageName, pending);
				delayGranted = false;
				
				long elapsedRealtime = SystemClock.elapsedRealtime();
				long delay = remaining * 60000L;
				// ELAPSED_REALTIME ignores wall-clock changes and does not wake the device.
				am.set(AlarmManager.ELAPSED_REALTIME, elapsedRealtime + delay, pending);

				Log.w("3c.xposed", "LogcatService: Add activity timer " + limit.packageName
				       + " in " + remaining + " minutes, first " + first);

				// Add service to show notification that limit will be reached in N minutes
				int warningDelay = lib3c_controls_xposed_utils.getWarningDelay(context);
				if (warningDelay != 0) {
					Intent limitIntent = new Intent(context, lib3c_limit_service.class);
					limitIntent.putExtra("limit", limit.toString());
					// limit_time is wall-clock time, while the alarms use elapsed realtime.
					long millis = delay + new Date().getTime();
					limitIntent.putExtra("limit_time", millis);

					PendingIntent limitPending = PendingIntent.getService(context, limit.packageName.hashCode(), limitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					serviceIntents.put(limit.packageName, limitPending);

					if (first) {
						// Request code 2 keeps this separate from the package's intent kept for
						// cancelling, so firing it now leaves the delayed warning in place.
						PendingIntent limitPending2 = PendingIntent.getService(context, 2, limitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), limitPending2);
					}
					// The warning fires warningDelay minutes early, so remaining 30 and delay 5
					// fire after 25 minutes; a past time fires at once.
					am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + (remaining - warningDelay) * 60000L, limitPending);
				}

				Log.w("3c.xposed", "LogcatService: Add service timer " + limit.packageName
				       + " in " + (remaining - warningDelay) + " minutes");
			}
		}
	}

	public static void showLimitReached(Context context, lib3c_limit limit, String text)
	{
		Log.w("3c.xposed", "LogcatService: Show limit reached " + limit.packageName + " / " + text);

		// Start activity to notify user
		Intent intent = new Intent(context, lib3c_limit_reached.class);
		intent.putExtra("limit", limit.toString());
		intent.putExtra("reached", text);
		intent.putExtra("allow_delay", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);

		// Request code 0 keeps this apart from the package's timer intent for the same activity.
		PendingIntent pending = PendingIntent.getActivity(context,
														  0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// If the PendingIntent was cancelled, the activity is started directly instead.
		try {
			pending.send();
		}
		catch (PendingIntent.CanceledException e) {
			Log.w("3c.xposed", "LogcatService: Using fall-back method");
			
			context.startActivity(intent);
		}
	}

	/**
	 * Stop limiting a package
	 * 
	 * @param context current context
	 * @param packageName name of the package being limited
	 * @param activityName name of the activity being limited
	 */
	public static void stopHandleLimitPackage(Context context, String packageName, String activityName)
	{
		// Each stop removes one occurrence of the name, and timers are cancelled only when the
		// last started activity stops.
		if (limitActivities.containsKey(packageName)) {
			ArrayList<String> knownActivities = limitActivities.get(packageName);
			if (knownActivities != null) {
				knownActivities.remove(activityName);
				if (knownActivities.size() == 0) {
					// No more activity present, cancel future events
					limitActivities.remove(packageName);

					Log.w("3c.xposed", "LogcatService: Limit count - cancelling");
					PendingIntent previous = alarmIntents.remove(packageName);
					if (previous != null) {
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						am.cancel(previous);

						PendingIntent previousService = serviceIntents.remove(packageName);
						if (previousService != null)
							am.cancel(previousService);
					}
				}
				else {
					Log.w("3c.xposed", "LogcatService: Limit count " + knownActivities.size()
						   + " stop " + activityName);
				}
			}
		}
	}

	@Override
	public Set<XC_MethodHook.Unhook> hook()
	{
		Set<XC_MethodHook.Unhook> hooks = XposedBridge.hookAllMethods(Activity.class, "onStart", new XC_MethodHook() {
			@SuppressLint("InlinedApi")
			@Override
			public void afterHookedMethod(MethodHookParam param)
			{
				limit(param, false);
			}
		});
		hooks.addAll(XposedBridge.hookAllMethods(Activity.class, "onStop", new XC_MethodHook() {
			@SuppressLint("InlinedApi")
			@Override
			public void afterHookedMethod(MethodHookParam param)
			{
				limit(param, true);
			}
		}));
		
		return hooks;
	}
	
	@Override
	public void unhook() {
		// Do nothing
	}
	
	@Override
	public boolean rehook() {
		return false;
	}
	
	@Override
	public void appCreate(Context context) {
		// Do nothing
	}

	@Override
	public boolean isRequired(String config, String packageName)
	{
		String groups[] = lib3c_xposed_provider.readConfig(lib3c_xposed_helper.getSystemContext(null), packageName, config);
		XposedBridge.log("Received limit packages " + groups.length);
		
		// The map is rebuilt on each call so periods from an earlier config do not linger.
		limitsByPeriod.clear();
		String check1 = packageName + "_";
		String check2 = StringUtils.concat(":", packageName, "_");
		boolean found = false;
		for (String checkPackage : groups) {
			// A "package_" entry sets the always-on limit; period entries add theirs, and any
			// of them makes the hook required.
			if (checkPackage.startsWith(check1)) {
				XposedBridge.log("Limit package " + packageName + " to " + checkPackage);
				
				lib3c_limit limit = new lib3c_limit(checkPackage);
				limitsByPeriod.put(null, limit);

				found = true;
			}
			
			// Period entries look like "start_end:package_...", so "1000_2000:com.app_x" gives
			// start 1000, end 2000 and limit text "com.app_x".
			if (checkPackage.contains(check2)) {
				// Split period and limit at the separator preceding the package name
				int dots = checkPackage.indexOf(check2);
				if (dots != -1) {
					String sstart = checkPackage.substring(0, dots);
					String limit = checkPackage.substring(dots + 1);
					
					// Start-date_end-date format?
					String dates[] = sstart.split("_");
					// An unparsable time becomes -1 and the entry is skipped; dates[1] needs at
					// least two parts before the package name.
					long start = CompatUtils.parseLong(dates[0], -1);
					long end = CompatUtils.parseLong(dates[1], -1);

					// Check times validity
					if (start != -1 && end != -1) {
						// Add limit by period
						lib3c_period period = new lib3c_period();
						period.start = start;
						period.end = end;

						limitsByPeriod.put(period, new lib3c_limit(limit));
						found = true;
					}
				}
				else {
					XposedBridge.log(StringUtils.concat("Bad period:limit format ", checkPackage));
				}
			}
		}
		
		return found;
	}
}
