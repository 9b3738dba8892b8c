/*
 * Picks killable app processes, passes them to lib3c_auto_kill_service.killProcesses, and reports
 * the memory freed. doInBackground samples available memory and builds the kill list, from /proc
 * OOM scores read by rootGrep on Android 5.1 and later or from ActivityManager running processes
 * before that. It stores the list in processes and processCount and publishes -1 to ask for a
 * toast. onProgressUpdate shows that toast, or a progress count when an overlay view exists.
 * onPostExecute compares memoryBefore with memoryAfter, removes the overlay, refreshes widgets and
 * may start the task manager.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ccc71.um.R;

import java.util.ArrayList;
import java.util.List;

import lib3c.lib3c;
import lib3c.service.auto_kill.lib3c_auto_kill_service;

public final class ProcessKillTask extends BackgroundTask
{
	public final AbstractActionListener listener;
	
	/**
	 * Optional overlay; when non-null it supplies the cancel button, receives progress updates and
	 * is removed from the WindowManager in onPostExecute.
	 */
	public final View hideView;
	public final Context context;
	/**
	 * Passed to killProcesses, and it selects between the stop and the kill message texts.
	 */
	public final boolean stopMode;
	public final ProgressBar progressBar;
	public final TextView progressText;
	/**
	 * When set, onPostExecute either stores the kill list in pendingTasks or starts the task
	 * manager.
	 */
	public final boolean launchTaskManager;
	
	/**
	 * Written by doInBackground: the kill list, its size, and available memory sampled before and
	 * after killing.
	 */
	public ArrayList<ProcessInfo> processes;
	public int processCount;
	public long memoryBefore;
	public long memoryAfter;
	
	public ProcessKillTask(View hideView, Context context, boolean stopMode, ProgressBar progressBar, TextView progressText, AbstractActionListener listener, boolean launchTaskManager) {
		this.hideView = hideView;
		this.context = context;
		this.stopMode = stopMode;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.listener = listener;
		this.launchTaskManager = launchTaskManager;
	}
	
	@Override
	public Object doInBackground(Object[] params) {
		if (hideView != null) {
			Button cancel = hideView.findViewById(R.id.cancel);
			// The overlay's cancel button is bound to a CancelTaskClickListener for this task.
			cancel.setOnClickListener(new CancelTaskClickListener(this));
		}
		
		MemoryReader memory = new MemoryReader(context);
		memory.refresh();
		// Baseline for the freed-memory toast shown in onPostExecute.
		memoryBefore = memory.available;
		
		// reload prefs and lists
		Prefs.initPrefs(context);
		ProcessList.reloadLists();
				
		ArrayList<ProcessInfo> pending = lib3c_auto_kill_service.pendingTasks;
		ProcessList list = new ProcessList(context);
		ArrayList<ProcessInfo> processes = new ArrayList<>();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			new ShellRunner(null, lib3c.rootOk);
			list.updateAll(false, false, false, false);
			Log.i("3c.ui", "Checking " + list.size() + " processes OOMs");
			ArrayList<String> oomScores = lib3c.rootGrep("/proc/*/oom_score_adj", null);
			if (oomScores != null) {
				Log.i("3c.processes", "Checking " + list.size() + " processes with "+oomScores.size() +" OOMs");
				for (ProcessInfo pi : list) {
					// The trailing slash keeps pid 123 from matching "/proc/1234/..."; a process
					// with no matching line keeps the default score of 1 and so stays a kill
					// candidate.
					String uid_entry = "/proc/" + pi.pidString + "/";
	                    
	                // find oom adj
					pi.oomScore = 1;
					// Lines have the form path:value, so "/proc/1234/oom_score_adj:900" gives 900;
					// an unparsable value gives 0, which the filter below skips.
					for (String oom : oomScores) {
						if (oom.startsWith(uid_entry)) {
							int pos = oom.indexOf(':');
							if (pos != -1)
								pi.oomScore = CompatUtils.parseIntOrDefault(oom.substring(pos+1),0);
							break;
						}
					}
				}
			}
			
			// get foreground package
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			Log.i("3c.ui", "Checking " + list.size() + " top processes!");
			String topPackage = PackageUtils.getForegroundPackage(context, am);
			Log.i("3c.ui", "Checking " + list.size() + " processes excluding top " + topPackage);
			boolean visible;
			for (ProcessInfo pi : list) {
				// skip processes without a positive OOM score
				if (pi.oomScore <= 0)
					continue;
				// exclude listed processes
				if (ProcessList.isExcluded(pi.name))
					continue;
				// exclude top process
				if (pi.name.equals(topPackage))
					continue;
				
				// check if process is known from us
				if (!ProcessList.isKnown(pi.name)) {
					// check if process is a system app
					if (pi.isSystem || pi.name.startsWith(context.getPackageName())) {
						// Unknown system apps and this app's own processes go to addToLists and
						// are never killed; other unknown names are marked known and stay
						// candidates.
						list.addToLists(pi.name);
						continue;
					}
					list.addKnown(pi.name);
				}
				
				// check if app (package) is still running in foreground
                visible = false;
                // A process is spared when another process of the same package has score 0, for
                // example a package's second process while its main process is visible.
                for (ProcessInfo test : list) {
                	if (test == pi) continue;
                	if (test.packageName.equals(pi.packageName) && test.oomScore == 0) {
                		Log.i("3c.ui", "App  " + pi.name + " has visible process " + test.name + " (" + test.pid + ")");
                		visible = true;
                		break;
                	}
                }
                if (visible)
                	continue;
                
				Log.d("3c.ui", "Adding app " + pi.name + " / " + pi.packageName + " / " + pi.label + " pid " + pi.pidString);
				processes.add(pi);
			}
		} else {
			// get running processes
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// A missing ActivityManager yields an empty list, so nothing is selected in this
			// branch.
			List<ActivityManager.RunningAppProcessInfo> apps = am != null ? am.getRunningAppProcesses() : new ArrayList<>();
			// get processes information
			list.updateAll(false, false, false, true);
			Log.i("3c.ui", "Checking " + apps.size() + " running processes");
			boolean isSystem;
			for (ActivityManager.RunningAppProcessInfo rpi : apps) {
				// get process name from its PID
				ProcessInfo pi = list.findByPid(rpi.pid);
	            Log.d("3c.ui", "Checking app " + rpi.processName + " (" + (pi != null ? pi.name:"null") + ")  / "+rpi.uid+" excluded " + ProcessList.isExcluded(rpi.processName) + " known " + ProcessList.isKnown(rpi.processName));
	            if (pi != null) {
	            	// When the pid is found, the list's name for it replaces the ActivityManager
	            	// name before the exclusion and known checks.
	            	rpi.processName = pi.name;
	            }
				// exclude foreground and excluded processes
				if (rpi.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !ProcessList.isExcluded(rpi.processName)) {
					// exclude system applications
					if (!ProcessList.isKnown(rpi.processName)) {
						ApplicationInfo ai = PackageUtils.getAppInfo(context, rpi.processName);
						// FLAG_SYSTEM is the value 1, so comparing the masked flags with 1 tests
						// that bit.
						isSystem = (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
						if (isSystem || rpi.processName.startsWith(context.getPackageName())) {
							list.addToLists(rpi.processName);
							continue;
						}
		                list.addKnown(rpi.processName);
					}
	                // add to list to kill
	                Log.d("3c.ui", "Adding app " + rpi.processName + " / " + rpi.processName + " / " + rpi.uid + " pid " + rpi.pid);
	                // Processes the list doesn't know are wrapped in a minimal ProcessInfo whose
	                // package name is the process name.
	                if (pi == null) {
	                	pi = new ProcessInfo();
	                	pi.pid = rpi.pid;
	                	pi.pidString = String.valueOf(pi.pid);
	                	pi.name = rpi.processName;
	                	pi.packageName = pi.name;
	                }
                	processes.add(pi);
	            }
			}
		}
		list.resetState();
		
		this.processes = processes;
		// processCount is read later by the toast and progress callbacks.
		processCount = processes.size();
		// toast
		publishProgress(new Integer[]{-1});
		// kill process
		lib3c_auto_kill_service.killProcesses(context, this.processes, stopMode, this);
		// This preference runs the same kill pass a second time over the same list.
		if (Prefs.getSharedPreferences().getBoolean(context.getString(R.string.PREFSKEY_AUTOKILL_TWICE), false)) {
			lib3c_auto_kill_service.killProcesses(context, this.processes, stopMode, this);
		}
		// re-read the memory up to 10 times, waiting a bit between reads
		int looper = 10;
		memory.refresh();
		memoryAfter = memory.available;
		// The loop ends as soon as a read falls below memoryBefore; otherwise it makes ten more
		// reads with a 100 ms sleep after each, about one second in all.
		while (looper-- > 0 && memoryAfter >= memoryBefore) {
			memory.refresh();
			memoryAfter = memory.available;
			if (memoryAfter < memoryBefore)
				break;
			SystemClock.sleep(100);
		}
		
		return null;
	}
	
	@SuppressLint("StringFormatInvalid")
	@Override
	public void onPostExecute(Object result) {
		if (listener != null)
			listener.onChanged(true);
		
		if (hideView != null) {
			Log.w("3c.auto_kill", "Removing hide view in front now!");
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null)
				wm.removeView(hideView);
		}
		
		Log.w("3c.ui", "Sending broadcast to refresh widgets");
		Intent intent = new Intent("lib3c.widgets.refresh");
		// The broadcast is explicit, aimed at a named receiver class in this app's package.
		intent.setClassName(context, "lib3c.widgets.lib3c_widgets_scheduler");
		context.sendBroadcast(intent);
		
		// The toast appears only when at least one process was targeted and available memory rose;
		// readings of 500 before and 650 after show the difference, 150, formatted as a coarse
		// size.
		if (processCount >= 1 && memoryAfter > memoryBefore) {
			try {
				String msg = String.format(context.getString(R.string.text_memory_freed), FormatUtils.formatSizeCoarse(memoryAfter - memoryBefore));
				UiUtils.showToastText(context, msg, false);
			}
			catch (Exception e) {
				Log.w("3c.ui", "Can't show toast message - probably running without UI!");
			}
		}

		if (launchTaskManager) {
			if (processes.size() != 0) {
				ArrayList<ProcessInfo> pending = lib3c_auto_kill_service.pendingTasks;
				// if the list changed, keep it for the next run instead of starting the task manager
				if (pending == null || !pending.containsAll(processes) || !processes.containsAll(pending)) {
					lib3c_auto_kill_service.pendingTasks = new ArrayList<>();
					for (int i = 0; i < processCount; i++) {
						ProcessInfo pi = processes.get(i);
						lib3c_auto_kill_service.pendingTasks.add(pi);
					}
					return;
				}
			}
			try {
				UiUtils2.startShortcutByName(context, "lib3c.app.task_manager.activities.task_manager");
			} catch (Exception e) {
				Log.e("3c.ui", "Error launching task manager:" + e.getMessage());
			}
		}
	}
	
	@SuppressLint("StringFormatInvalid")
	@Override
	public void onProgressUpdate(Object[] params) {
		Integer[] progress = (Integer[]) params;
		// -1 is the toast request published from doInBackground: there is no toast for 0
		// processes, the singular text for 1, and the plural text with the count otherwise.
		if (progress[0] == -1) {
			try {
				String msg;
				if (processCount == 1) {
					msg = context.getString(stopMode ? R.string.text_stop_one : R.string.text_kill_one);
				}
				else if (processCount == 0)
					return;
				else {
					msg = context.getString(stopMode ? R.string.text_stop_all_msg : R.string.text_kill_all_msg);
					msg = String.format(msg, "" + processCount);
				}
				UiUtils.showToastText(context, msg, false);
			}
			catch (Exception e) {
				Log.w("3c.ui", "Can't show toast message - probably running without UI!");
			}
		} else if (hideView != null) {
			// Any other value is a progress count shown against processCount, so 3 of 8 sets the
			// bar to 3 and the text to "3 / 8"; progressBar and progressText are used only when
			// hideView is set.
			progressBar.setProgress(progress[0]);
			progressBar.setMax(processCount);
			String msg = String.format(context.getString(R.string.text_stop_all_msg), progress[0] + " / " + processCount);
			progressText.setText(msg);
		}
	}
}
