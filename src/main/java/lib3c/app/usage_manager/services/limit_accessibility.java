package lib3c.app.usage_manager.services;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import app.ui.AccessibilitySettingsOpener;
import app.ui.CleanupAction;
import app.ui.YesNoDialog;

import ccc71.um.R;

import java.util.Date;
import java.util.HashMap;

import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_period;
import lib3c.controls.xposed.db.lib3c_periods_table;
import lib3c.controls.xposed.lib3c_app_limit;
import lib3c.lib3c;
import lib3c.services.accessibility_service;

/**
 * Accessibility service that watches window changes in the packages that have a usage limit and
 * passes each foreground switch to lib3c_app_limit.
 */
public class limit_accessibility extends accessibility_service {

	/**
	 * Limits keyed by period, then by package name. The null period key holds the limits used when
	 * no period matches.
	 */
	public HashMap<lib3c_period, HashMap<String, lib3c_limit>> limitsByPeriod;
	public String[] packageNames;

	public static final int defaultFlags = 0;
	/**
	 * Package and class last passed to handleLimitPackage. They are handed to
	 * stopHandleLimitPackage when a package without a limit comes to the front.
	 */
	public String currentPackage = null;
	public String currentClass = null;

	/**
	 * Returns true only when the service is already enabled. Otherwise it shows a dialog leading
	 * to the accessibility settings and returns false, so the caller has to check again later.
	 */
	public static boolean checkOrRequestAccess(Activity activity) {
		// get permission
		if (!isServiceEnabled(activity)) {
			new YesNoDialog(activity, CleanupAction.GRANT_LIMIT, R.string.text_grant_accessibility_service,
					new AccessibilitySettingsOpener(activity), true, false);
			return false;
		}
		return true;
	}

	public static boolean isServiceEnabled(Context context) {
		// Enabled services are stored as one string of "package/class" entries. The test uses
		// contains, so the name only has to appear somewhere in that string.
		String name = context.getPackageName() + "/" + limit_accessibility.class.getName();
		String flat = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		return flat != null && flat.contains(name);
	}

	/**
	 * Reloads limits and package names from the periods table. It must run before
	 * applyServiceInfo, which reads packageNames.
	 */
	public void loadLimits() {
		Context context = this.getApplicationContext();
		lib3c_periods_table table = new lib3c_periods_table(context);
		this.limitsByPeriod = table.getLimitAppsPeriods();
		this.packageNames = table.getAllPackageNames();
		table.close();
	}

	@TargetApi(21)
	@Override
	public void onServiceConnected() {
		Log.v("3c.app.um", "Got limit accessibility service connected " + this);
		// Loading comes first because applyServiceInfo reads packageNames.
		loadLimits();
		applyServiceInfo();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("3c.app.um", "Got limit accessibility service started " + this);
		// Reloading on each start command picks up edited limits and refreshes the package filter
		// without reconnecting the service.
		loadLimits();
		applyServiceInfo();
		return super.onStartCommand(intent, flags, startId);
	}

	public final void applyServiceInfo() {
		// Set the type of events that this service wants to listen to.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

		Log.v("3c.app.um", "Set limit accessibility service packages " + packageNames.length);
		// Events from every package reach onAccessibilityEvent, so that an app without a limit
		// coming to the front ends the limiting of the previous one.
		info.packageNames = null;

		info.flags = defaultFlags;

		// Set the timeout after that the service is notified after an
		// UI change.
		info.notificationTimeout = 200;

		// Finally set the information
		setServiceInfo(info);
	}

	@SuppressLint("SwitchIntDef")
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// With no limits loaded there is nothing to enforce, so the event is only logged.
		if (limitsByPeriod == null || limitsByPeriod.size() == 0) {
			Log.w("3c.app.um", "Got limit accessibility event: " + event.getEventType() + " without purpose on pkg "
					+ event.getPackageName() + " / " + event.getClassName());
			return;
		}
		HashMap<String, lib3c_limit> limits = null;

		// get actual period
		lib3c_period actual = null;

		long now = new Date().getTime();

		// The first period whose start and end strictly enclose now is used. HashMap iteration
		// order decides between overlapping periods. The null key is skipped here because it is
		// the fallback.
		for (lib3c_period period : limitsByPeriod.keySet()) {
			if (period == null)
				continue;
			if (period.start < now && period.end > now) {
				actual = period;
				Log.v("3c.app.um", "Got actual period: " + actual.name);
				break;
			}
		}
		// If no period is active, actual stays null and this picks the limits stored without a
		// period.
		limits = limitsByPeriod.get(actual);

		String name = event.getPackageName() == null ? null : event.getPackageName().toString();
		lib3c_limit limit = limits.get(name);
		if (limit == null) {
			// fall back to the limits stored without a period
			limits = limitsByPeriod.get(null);
			limit = limits.get(name);
		}

		// A package with no limit ends limiting of the previously handled package. The window
		// change below is still passed on, with a null limit.
		if (limit == null) {
			Log.w("3c.app.um", "Got limit accessibility event: " + event.getEventType() + " without purpose on pkg "
					+ event.getPackageName() + " / " + this + " / " + limits.size());
			// Stop limiting the last handled package
			lib3c_app_limit.stopHandleLimitPackage(lib3c.getAppContext(), currentPackage, currentClass);
		}

		// Handle the accessibility events received by this service
		switch (event.getEventType()) {
			case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
				Log.v("3c.app.um", "Got limit accessibility event: " + event.getEventType() + " for " + name
						+ " enabled because: " + limit);
				// Remembered so the next package without a limit can stop its handling.
				currentPackage = name;
				String cls = null;
				if (event.getClassName() != null) {
					cls = event.getClassName().toString();
				}
				currentClass = cls;
				lib3c_app_limit.handleLimitPackage(lib3c.getAppContext(), name, cls, limit);
				break;
			default:
				break;
		}
	}
}
