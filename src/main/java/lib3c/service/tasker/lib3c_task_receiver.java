/*
 * Runs scheduled maintenance when its alarm fires, then arms the next alarm. The alarm intent
 * carries ScheduleConfig strings, which are merged into one config. That config is either saved
 * back to ScheduleTable (when weekendFlag is set and getPlugState returns 0) or handed to a tasker
 * runner loaded by name. A SafeThread then rereads the table, collects the schedules sharing the
 * earliest next run date, and enables or disables lib3c_boot_receiver. Finally it sets an
 * RTC_WAKEUP alarm carrying those specs back to this receiver, or cancels the alarm when nothing
 * is left.
 */
package lib3c.service.tasker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.ui.ContextCallback;
import app.ui.NoopTaskerRunner;
import app.ui.SafeThread;
import app.ui.ScheduleConfig;
import app.ui.ScheduleTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import lib3c.lib3c;
import lib3c.service.boot.lib3c_boot_receiver;
import lib3c.service.boot.lib3c_boot_service;

public class lib3c_task_receiver extends BroadcastReceiver {
	public static final int REQUEST_CODE = 0;

	@Override
	public void onReceive(final Context context, Intent intent) {
		lib3c.setAppContext(context);
		Log.v("3c.tasker", "lib3c_task_receiver received scheduled notification");
		// Null when the intent has no such extra, as with the intent built for cancelling below;
		// the merge and run are then skipped, but the next alarm is still computed.
		String[] scheduleSpecs = intent.getStringArrayExtra("ccc71.at.schedules");
		if (scheduleSpecs != null) {
			int len = scheduleSpecs.length;
			if (len > 0) {
				ScheduleConfig scheduleConfig = new ScheduleConfig(scheduleSpecs[0]);
				if (len > 1) {
					for (int i = 1; i < len; i++) {
						ScheduleConfig secondConfig = new ScheduleConfig(scheduleSpecs[i]);
						// Backup names are joined with commas and empty ones are skipped: a base
						// of "a", then "", then "b" gives "a,b". An empty base simply takes the
						// next name.
						if (scheduleConfig.backupName == null || scheduleConfig.backupName.length() == 0) {
							scheduleConfig.backupName = secondConfig.backupName;
						}
						else if (!(secondConfig.backupName == null || secondConfig.backupName.length() == 0)) {
							scheduleConfig.backupName = scheduleConfig.backupName + "," + secondConfig.backupName;
						}
						// Boolean flags and the int fields (tested against zero below) combine by
						// OR, so a task asked for by any merged spec is kept.
						scheduleConfig.backupEnabled |= secondConfig.backupEnabled;
						scheduleConfig.callLogBackup |= secondConfig.callLogBackup;
						scheduleConfig.contactBackup |= secondConfig.contactBackup;
						scheduleConfig.wifiFlag |= secondConfig.wifiFlag;
						scheduleConfig.calendarBackup |= secondConfig.calendarBackup;
						scheduleConfig.smsBackup |= secondConfig.smsBackup;
						scheduleConfig.boostApps |= secondConfig.boostApps;
						scheduleConfig.boostDbs |= secondConfig.boostDbs;
						scheduleConfig.cleanMemory |= secondConfig.cleanMemory;
						scheduleConfig.cleanSystem |= secondConfig.cleanSystem;
						scheduleConfig.trimPartitions |= secondConfig.trimPartitions;
						scheduleConfig.clearCache |= secondConfig.clearCache;
						scheduleConfig.clearClipboard |= secondConfig.clearClipboard;
						scheduleConfig.sessionFlag |= secondConfig.sessionFlag;
						scheduleConfig.monthFlag |= secondConfig.monthFlag;
						scheduleConfig.dailyFlag |= secondConfig.dailyFlag;
						scheduleConfig.weekendFlag |= secondConfig.weekendFlag;
						// -1 means no profile time; the last spec that sets one wins.
						if (secondConfig.profileTime != -1) {
							scheduleConfig.profileTime = secondConfig.profileTime;
						}
						// Specs x and y join to "x|y"; null specs are skipped.
						if (scheduleConfig.scheduleSpec == null) {
							scheduleConfig.scheduleSpec = secondConfig.scheduleSpec;
						}
						else if (secondConfig.scheduleSpec != null) {
							scheduleConfig.scheduleSpec = scheduleConfig.scheduleSpec + "|" + secondConfig.scheduleSpec;
						}
					}
				}

				Log.w("3c.tasker", "Running merged at_task_schedule: " + scheduleConfig.describe(context));

				// True if any action field is set after merging. Fields not merged above, such as
				// backupUpdate, fixPermissions and rebootFlag, come only from the first spec.
				boolean atask = false;
				atask |= scheduleConfig.backupEnabled;
				atask |= scheduleConfig.backupUpdate;
				atask |= scheduleConfig.cleanMemory;
				atask |= scheduleConfig.cleanSystem;
				atask |= scheduleConfig.clearCache != 0;
				atask |= scheduleConfig.clearClipboard != 0;
				atask |= scheduleConfig.boostApps != 0;
				atask |= scheduleConfig.boostDbs != 0;
				atask |= scheduleConfig.callLogBackup;
				atask |= scheduleConfig.contactBackup;
				atask |= scheduleConfig.calendarBackup;
				atask |= scheduleConfig.wifiFlag;
				atask |= scheduleConfig.smsBackup;
				atask |= scheduleConfig.fixPermissions;
				atask |= scheduleConfig.autoFlag;
				atask |= scheduleConfig.trimPartitions != 0;
				atask |= scheduleConfig.showProgress;
				atask |= scheduleConfig.cleanCaches;
				atask |= scheduleConfig.cleanAll;
				atask |= scheduleConfig.profileTime != -1;
				atask |= scheduleConfig.rebootFlag != 0;
				atask |= scheduleConfig.scheduleSpec != null;

				if (atask) {
					// Nothing runs in this branch: the merged config is only written to the table,
					// stamped with the current time in runAfter.
					if (scheduleConfig.weekendFlag && lib3c.getPlugState(context, 0) == 0) {
						scheduleConfig.runAfter = new Date().getTime();

						/*
						 * instead of running now, store the merged schedule
						 * in the schedule table
						 */
						ScheduleTable database = new ScheduleTable(context);
						// A lastRunTime of -1 inserts a new row. Any other value is used as the
						// row id to update, and the update's return value is then stored back in
						// lastRunTime.
						if (scheduleConfig.lastRunTime == -1) {
							database.addSchedule(scheduleConfig);
						}
						else {
							try {
								Log.d("3c.tasker", "lib3c_schedule_table.updateSchedule(" + scheduleConfig + ")");
								ContentValues initialValues = new ContentValues();
								initialValues.put("schedule", scheduleConfig.toString());
								scheduleConfig.lastRunTime = database.getDB().update("schedule", initialValues, "id = " + scheduleConfig.lastRunTime, null);
							}
							catch (Exception e) {
								Log.w("3c.tasker", "Failed to update schedule " + scheduleConfig);
								try {
									database.getDB().delete("schedule", "id = '" + scheduleConfig.lastRunTime + "'", null);
								}
								catch (Exception ee) {
									Log.e("3c.tasker", "Failed to delete schedule " + scheduleConfig);
								}
								database.addSchedule(scheduleConfig);
							}
						}
						database.close();
					}
					else {
						ContextCallback tasker_runner;
						try {
							// Loaded by name each time; if loading fails,
							// NoopTaskerRunner.INSTANCE stands in so onSetup is still called.
							tasker_runner = (ContextCallback) Class.forName("lib3c.ui.lib3c_tasker").newInstance();
						}
						catch (Exception e) {
							Log.e("3c.tasker", "Failed to find tasker class", e);
							tasker_runner = NoopTaskerRunner.INSTANCE;
						}
						tasker_runner.onSetup(context, scheduleConfig, null);
					}
				}
				else {
					Log.w("3c.tasker", "lib3c_task_receiver - no task to run");
				}
			}
		}

		// Rescheduling runs whether or not a task ran above.
		new SafeThread() {
			@Override
			public void runThread() {
				final Context ctx = context.getApplicationContext();
				ScheduleConfig nextSchedule = null;
				Date nextDate = new Date();
				Date bestDate = new Date();
				int i, len;
				ArrayList<ScheduleConfig> schedules;
				boolean disabled;

				Context ctx2 = ctx.getApplicationContext();
				ScheduleTable db = new ScheduleTable(ctx2);
				ArrayList<ScheduleConfig> todo = new ArrayList<>();
				ScheduleConfig sched;

				// Get all the schedules, and collect the enabled ones sharing the earliest run date
				schedules = db.getSchedules();
				for (i = 0, len = schedules.size(); i < len; i++) {
					sched = schedules.get(i);

					disabled = (sched.type == ScheduleConfig.ScheduleType.Disabled || !sched.enabledFlag);

					// don't schedule boot type and disabled schedules
					if (disabled || sched.type == ScheduleConfig.ScheduleType.Boot) continue;

					// earlier or same date, only schedule the earliest ones together
					if (sched.nextRunDate() != null && (todo.size() == 0 || sched.nextRunDate().before(bestDate) || sched.nextRunDate().equals(bestDate))) {
						if (sched.nextRunDate() != null && sched.nextRunDate().before(bestDate)) {
							// new date is earlier, drop previously collected todos
							todo.clear();
						}

						// update best date
						bestDate = sched.nextRunDate();

						// save this for execution
						todo.add(sched);
					}
				}

				// convert todos to specs
				String[] merged = new String[todo.size()];
				// Each entry is serialized with toString, which this receiver parses back through
				// the ScheduleConfig string constructor when the alarm fires.
				Iterator<ScheduleConfig> it = todo.iterator();
				int index = 0;
				while (it.hasNext()) {
					ScheduleConfig job = it.next();
					merged[index++] = job.toString();
				}

				// Get all the schedules, and select the one that runs next
				schedules = db.getSchedules();
				for (i = 0, len = schedules.size(); i < len; i++) {
					sched = schedules.get(i);

					disabled = (sched.type == ScheduleConfig.ScheduleType.Disabled || !sched.enabledFlag);

					// don't schedule boot type and disabled schedules
					if (disabled || sched.type == ScheduleConfig.ScheduleType.Boot) continue;

					if (sched.nextRunDate() != null && (nextSchedule == null || sched.nextRunDate().before(nextDate))) {
						nextDate = sched.nextRunDate();
						nextSchedule = sched;
					}
				}
				db.close();

				// enable the boot receiver only if the boot handler has work to do
				boolean boot_required = lib3c_boot_service.getBootHandler().isAvailable(ctx2);
				// Paired with disableReceiver, so boot handling follows the handler's isAvailable
				// at each reschedule.
				if (boot_required) {
					new lib3c_boot_receiver();
					ComponentName componentName = new ComponentName(ctx2, lib3c_boot_receiver.class);
					PackageManager packageManager = ctx2.getPackageManager();
					packageManager.setComponentEnabledSetting(componentName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
				}
				else {
					new lib3c_boot_receiver().disableReceiver(ctx2);
				}

				// Cancelling matches the alarm set below by request code 1 and this receiver
				// class; PendingIntent matching ignores extras, so the missing spec extra does not
				// matter.
				if (nextSchedule == null) {
					Context context = ctx2.getApplicationContext();
					PendingIntent pending = PendingIntent.getBroadcast(context, 1, new Intent(context, lib3c_task_receiver.class), 0);
					AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					if (mgr != null) {
						mgr.cancel(pending);
					}
					Log.w("3c.tasker", "UNregistered lib3c_task_receiver");
				}
				else {
					// FLAG_UPDATE_CURRENT replaces the extras of a matching existing
					// PendingIntent, so the alarm carries the latest merged specs.
					PendingIntent pending = PendingIntent.getBroadcast(ctx2,
							1,  // same request code as the cancelled intent above
							new Intent(ctx2, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", merged).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
							PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager mgr = (AlarmManager) ctx2.getSystemService(Context.ALARM_SERVICE);
					if (mgr != null) {
						mgr.set(AlarmManager.RTC_WAKEUP, nextSchedule.nextRunDate().getTime(), pending);
						if (merged.length > 0) {
							ScheduleConfig second = new ScheduleConfig(merged[0]);
							Log.w("3c.tasker", "Registered lib3c_task_receiver @ " + nextSchedule.formatNextRun() + " for " + merged.length + " individual tasks: " + nextSchedule.describe(ctx2) + " first: "+second.describe(ctx2));
						}
						else {
							Log.e("3c.tasker", "Registered lib3c_task_receiver @ " + nextSchedule.formatNextRun() + " for no tasks!!!");
						}
					}
				}
			}
		};
	}
}
