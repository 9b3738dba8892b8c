/*
 * Watches the Android events log for activity lifecycle entries and applies per-package limits
 * when the Xposed hook is not active. onStartCommand checks READ_LOGS, then on a background task
 * either starts the single reader through runLogcatService or, for an intent carrying the "update"
 * extra, reloads limits and terminates the running logcat so the reader relaunches it with the new
 * filter. The reader loop clears the log buffers, starts logcat (through su when root is
 * available), reads lines and passes matching ones to handleLimit. handleLimit looks up the limit
 * for the package in the period containing the current time. The instance fields are shared
 * between the service callbacks and the background tasks, and onDestroy sets destroyed to end the
 * loop and schedules a restart if the service is still needed.
 */
package lib3c.controls.xposed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import app.ui.BackgroundTask;
import app.ui.CompatUtils;
import app.ui.Prefs;
import app.ui.DebugProcess;
import app.ui.ShellRunner;
import app.ui.FileFactory;
import app.ui.UiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;

import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_period;
import lib3c.lib3c;

public class lib3c_logcat_service extends Service
{
    /**
     * The running reader task; null means none is running, which runLogcatService relies on to
     * start at most one, and the reader resets it to null when its loop ends.
     */
    public BackgroundTask<Void, Object, Void> readerTask = null;
    /**
     * Current logcat child process; terminating it makes the reader's readLine return null or
     * throw, which sends the loop down its restart path.
     */
    public DebugProcess logcatProcess = null;
    /**
     * Set only by onDestroy; the reader loop checks it after each read and after each processed
     * line, and stops when it is true.
     */
    public boolean destroyed = false;
    /**
     * When true, the reader loop (re)launches logcat with logcatFilter before reading; it starts
     * true so the first pass launches logcat.
     */
    public boolean filterPending = true;
    /**
     * Undated limits from the config are stored under the null key, so limitsByPeriod.get(null)
     * returns them.
     */
    public final HashMap<lib3c_period, HashMap<String, lib3c_limit>> limitsByPeriod = new HashMap<>();
    /**
     * Built by updateSettings; stays null until that has run once.
     */
    public String logcatFilter = null;

    /**
     * Static, so it is shared by all instances; once logcatOK has fallen back to lib3c.rootOk, it
     * keeps returning that first value.
     */
    public static Boolean logcatPermissionCache;

    /**
     * Returns false without READ_LOGS or when isXposedEnabled reports a non-zero value (the hook
     * does the work), otherwise true only if the at_limit_apps config file exists.
     */
    public boolean service_needed(Context context)
    {
        if (context.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_DENIED)
        {
            return false;
        }
        if (lib3c_xposed_helper.isXposedEnabled() != 0)
        {
            Log.i("3c.xposed", "LogcatService: Not needed - xposed installed");
            return false;
        }
        else
        {
            Log.i("3c.xposed", "LogcatService: Possibly needed - xposed NOT installed");
            return serviceConfigExists(context, "at_limit_apps");
        }
    }

    /**
     * A granted READ_LOGS permission is enough; otherwise root access decides, through the cached
     * value.
     */
    public boolean logcatOK(Context context)
    {
        if (context.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED)
            return true;
        return logcatPermissionCache != null ? logcatPermissionCache : (logcatPermissionCache = lib3c.rootOk);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * destroyed is set and filterPending cleared before the process is terminated, so the reader
     * loop breaks out instead of relaunching logcat when its read fails.
     */
    @Override
    public void onDestroy()
    {
        Log.i("3c.xposed", "LogcatService: Destroying logcat service (" + this + ")");
        destroyed = true;
        filterPending = false;
        if (readerTask != null)
        {
            readerTask.cancel(false);
            readerTask = null;
        }

        if (logcatProcess != null)
        {
            logcatProcess.terminate();
            logcatProcess = null;
        }
        super.onDestroy();

        restart();
    }

    /**
     * When the service is still needed and logcat is readable, asks AlarmManager to start it again
     * 1000 ms later on the elapsed-realtime clock, waking the device; otherwise only logs.
     */
    private void restart()
    {
        if (service_needed(this))
        {
            if (!logcatOK(this))
            {
                Log.w("3c.xposed", "Logcat service destroyed but needed, however permission is not granted!");
            }
            else {
                Log.i("3c.xposed", "Logcat service destroyed but needed, trying to restart service!");
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (am != null) {
                    PendingIntent pi = PendingIntent.getService(this, 1, new Intent(this, lib3c_logcat_service.class), 0);
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pi);
                }
            }
        }
    }

    /**
     * Without READ_LOGS the service stops and returns START_NOT_STICKY so the system does not
     * recreate it; otherwise the checks run on a background task and START_STICKY is returned.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        lib3c.checkRoot(this);

        if (checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_DENIED)
        {
            Log.e("3c.xposed", "LogcatService: No permissions, aborting service");
            stopSelf();
            return START_NOT_STICKY;
        }

        Log.i("3c.xposed", "LogcatService: Starting logcat service (" + this + ")");

        new BackgroundTask<Void, Void, Void>()
        {
            @Override
            public Void doInBackground(Void... arg0)
            {
                Prefs.initPrefs(lib3c_logcat_service.this);

                boolean needed = service_needed(getApplicationContext());
                boolean permitted = logcatOK(lib3c_logcat_service.this);
                if (needed && permitted)
                {
                    // A null readerTask starts the reader; with a reader already running, only an
                    // intent with update=true reloads settings, and a plain repeated start does
                    // nothing.
                    if (readerTask == null)
                    {
                        Log.i("3c.xposed", "LogcatService: Creating logcat service (" + this + ")");
                        runLogcatService(getApplicationContext());
                    } else if (intent != null && intent.getBooleanExtra("update", false)) {
                        Log.i("3c.xposed", "LogcatService: Updating logcat service (" + this + ")");
                        updateSettings(getApplicationContext());
                        // filterPending is set before the process is terminated, so the reader's
                        // failed read skips the error log and the next pass relaunches logcat with
                        // the freshly built filter.
                        filterPending = true;
                        if (logcatProcess != null)
                        {
                            logcatProcess.terminate();
                            logcatProcess = null;
                        }
                    }
                } else {
                    Log.i("3c.xposed", "LogcatService stopping, not needed (" + needed + ") or no logcat (" + permitted + ")");
                    stopSelf();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void dummy)
            {
            }
        }.execute();

        return START_STICKY;
    }

    /**
     * Synchronized on the service so two overlapping start tasks cannot both see a null readerTask
     * and create two readers.
     */
    private void runLogcatService(final Context context)
    {
        synchronized (this)
        {
            if (readerTask != null)
                return;
            readerTask = new BackgroundTask<Void, Object, Void>()
            {
                Context appContext = context.getApplicationContext();
                boolean screenOn;

                // Parses the bracketed, comma-separated fields of an event line:
                // "[0,123,45,com.example/.Main]" splits into four parts, the part with '/' gives
                // package "com.example" and activity ".Main". Lines mentioning "destroy" or "stop"
                // release the limit, others apply it.
                private void handleLimit(String text)
                {
                    boolean stop = text.contains("destroy") || text.contains("stop");

                    int index0 = text.indexOf("[");
                    int index1 = text.indexOf("]", index0);
                    String[] split = CompatUtils.split(text.substring(index0 + 1, index1), ',');
                    String pkgName = null;
                    String actName = null;
                    for (String part : split)
                    {
                        if (part.indexOf('/') != -1)
                        {
                            pkgName = part;
                            break;
                        }
                    }
                    // no package/activity separator found, pick the package by field count
                    if (pkgName == null)
                    {
                        // For example "[0,1,com.example]" has three fields and yields com.example
                        // from index 2; here actName stays null because there is no '/'.
                        if (split.length < 4)
                            pkgName = split[2];
                        else if (split.length == 4)
                            pkgName = split[3];
                        else if (split.length < 6)
                            pkgName = split[4];
                        else
                            pkgName = split[5];
                    }

                    int endIndex = pkgName.indexOf('/');
                    if (endIndex != -1)
                    {
                        actName = pkgName.substring(endIndex+1);
                        pkgName = pkgName.substring(0, endIndex);
                    }

                    // Picks the first dated period whose bounds strictly enclose the current time
                    // in milliseconds; if periods overlap, which one wins depends on HashMap
                    // iteration order.
                    long now = (new Date()).getTime();
                    lib3c_period period = null;
                    for (lib3c_period p0 : limitsByPeriod.keySet())
                    {
                        if (p0 == null)
                            continue;
                        if (p0.start < now && p0.end > now)
                        {
                            period = p0;
                            break;
                        }
                    }

                    // When no dated period matches, period stays null and the undated limits are
                    // used.
                    HashMap<String, lib3c_limit> periodLimits = limitsByPeriod.get(period);
                    lib3c_limit limit = periodLimits == null ? null : periodLimits.get(pkgName);

                    // Packages with no limit in the chosen period are ignored.
                    if (limit != null)
                    {
                        Log.w("3c.xposed", "LogcatService: Handle limit on package " + pkgName + " / " + split.length + " stop: " + stop);
                        if (stop)
                        {
                            lib3c_app_limit.stopHandleLimitPackage(appContext, pkgName, actName);
                        } else {
                            lib3c_app_limit.handleLimitPackage(appContext, pkgName, actName, limit);
                        }
                    }
                }

                // Runs until destroyed; every failure to read restarts logcat after a one-second
                // pause instead of ending the task.
                @Override
                public Void doInBackground(Void... args)
                {
                    Log.w("3c.xposed", "LogcatService: Starting logcat reader " + this);

                    BufferedReader reader = null;

                    try
                    {
                        // Settings are loaded first because the filter is used right below;
                        // screenOn is read from the device only when the filter includes
                        // power_screen_state events and is otherwise taken as on.
                        updateSettings(appContext);
                        screenOn = !logcatFilter.contains(" power_screen_state:i") || UiUtils.isScreenOn(appContext);
                        Log.d("3c.xposed", "LogcatService: Current screen state " + (screenOn ? 1 : 0));

                        new ShellRunner(null, lib3c.rootOk);
                        boolean restart = false;
                        String line = null;
                        while (true)
                        {
                            if (filterPending)
                            {
                                Log.w("3c.xposed", "LogcatService: Starting filter " + logcatFilter + " (preview: " + CompatUtils.isPreview() + ")");
                                String command;

                                // Clearing every buffer before launching keeps logcat from
                                // replaying older activity events into handleLimit.
                                command = CompatUtils.findBinary("logcat") + " -b all -c";
                                lib3c.runCommand(true, command);
                                screenOn = !logcatFilter.contains(" power_screen_state:i") || UiUtils.isScreenOn(appContext);
                                // With root, a su shell is started and the logcat command is
                                // written to its stdin; closing stdin ends the shell's input so it
                                // runs just that command. Without root, logcat is executed
                                // directly.
                                if (lib3c.rootOk)
                                {
                                    String su = CompatUtils.findBinary("su");
                                    if (su == null)
                                        su = "su";
                                    command = CompatUtils.findBinary("logcat") + " " + logcatFilter;
                                    logcatProcess = FileFactory.execShell(su);
                                    logcatProcess.stdin.write(command.getBytes());
                                    logcatProcess.stdin.close();
                                }
                                else
                                {
                                    command = "logcat " + logcatFilter;
                                    logcatProcess = FileFactory.execShell(command);
                                }
                                // close the streams that are not read from
                                logcatProcess.stdin.close();
                                logcatProcess.stderr.close();
                                // read the logcat output
                                reader = new BufferedReader(new InputStreamReader(logcatProcess.stdout), 8 * 1024);
                                // Cleared only once a reader exists, so a failure while launching
                                // leaves the relaunch pending.
                                filterPending = false;
                            }

                            if (reader != null)
                            {
                                try
                                {
                                    line = reader.readLine();
                                    if (line != null)
                                    {
                                        Log.i("3c.xposed", "LogcatService: Read (" + screenOn + ") " + line);
                                    } else {
                                        Log.e("3c.xposed", "LogcatService: No output");
                                        restart = true;
                                    }
                                } catch (IOException e) {
                                    // Errors caused by an intentional terminate, from an update or
                                    // from onDestroy, are not logged.
                                    if (!filterPending && !destroyed)
                                        Log.e("3c.xposed", "LogcatService: Error reading activity log", e);
                                    line = null;
                                    restart = true;
                                }
                            } else {
                                Log.e("3c.xposed", "LogcatService: Null reader, restarting activity reading");
                                restart = true;
                            }

                            // destroyed is checked before the restart branch, so a destroyed
                            // service never relaunches logcat.
                            if (destroyed)
                            {
                                break;
                            }
                            else if (restart)
                            {
                                Log.e("3c.xposed", "LogcatService: Restart requested");
                                // The one-second sleep keeps a logcat that fails at once from
                                // spinning the loop; the old process is terminated so it cannot
                                // linger beside the new one.
                                filterPending = true;
                                restart = false;
                                SystemClock.sleep(1000);
                                if (logcatProcess != null)
                                {
                                    try
                                    {
                                        logcatProcess.terminate();
                                    } catch (Exception ignored) { /* ignore */ }
                                }
                                continue;
                            }

                            boolean handled = false;
                            try
                            {
                                if (line.startsWith("I/am_re") || line.contains("I am_re"))
                                {
                                    handleLimit(line);
                                    handled = true;
                                }
                                else if (line.startsWith("I/wm_re") || line.contains("I wm_re"))
                                {
                                    handleLimit(line);
                                    handled = true;
                                }
                                else if (line.startsWith("I/am_st") || line.contains("I am_st"))
                                {
                                    handleLimit(line);
                                    handled = true;
                                }
                                else if (line.startsWith("I/wm_st") || line.contains("I wm_st"))
                                {
                                    handleLimit(line);
                                    handled = true;
                                }
                                else if (line.startsWith("I/wm_res") || line.contains("I wm_res"))
                                {
                                    handleLimit(line);
                                    handled = true;
                                }

                                if (!handled)
                                    Log.w("3c.xposed", "LogcatService: Cannot process unknown content " + line);
                            } catch (Exception e) {
                                Log.e("3c.xposed", "LogcatService: Error processing " + line, e);
                            }

                            if (destroyed)
                            {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Clearing readerTask before restarting the service lets the new
                        // onStartCommand create a fresh reader; the finally block still terminates
                        // the process and closes the reader.
                        Log.e("3c.xposed", "LogcatService: Failed to run logcat service", e);
                        readerTask = null;
                        // try restart
                        CompatUtils.startServiceCompat(lib3c_logcat_service.this, new Intent(lib3c_logcat_service.this, lib3c_logcat_service.class));
                        return null;
                    } finally {
                        if (logcatProcess != null)
                        {
                            try
                            {
                                logcatProcess.terminate();
                                logcatProcess = null;
                            } catch (Exception e) { /* ignore */ }
                        }
                        if (reader != null)
                        {
                            try
                            {
                                // Remaining buffered output is drained before close.
                                while (reader.ready())
                                {
                                    reader.readLine();
                                }
                                reader.close();
                            } catch (Exception e) { /* ignore */ }
                        }
                    }

                    Log.w("3c.xposed", "LogcatService: Stopping logcat reader " + this);

                    // Cleared on a normal exit so a later start can create a new reader.
                    readerTask = null;
                    return null;
                }

                @Override
                public void onPostExecute(Void dummy)
                {
                    // ignore
                }

            }.executeUI();
        }
    }

    private boolean serviceConfigExists(Context context, String path)
    {
        return FileFactory.openSource(lib3c_xposed_helper.getXposedConfig(context, path)).exists();
    }

    /**
     * Each config line is "start_end:entry" or just "entry". For example "1000_2000:X" stores new
     * lib3c_limit(X) under its packageName in the map for the period 1000 to 2000. If either bound
     * fails to parse, the entry goes under the null key.
     */
    private void updateSettings(Context context)
    {
        if (lib3c_xposed_helper.isXposedEnabled() == 0)
        {
            String[] list = FileFactory.readFileLines(lib3c_xposed_helper.getXposedConfig(context, "at_limit_apps"));

            Log.d("3c.xposed", "LogcatService: read " + list.length + " from " + "at_limit_apps");

            limitsByPeriod.clear();

            if (list.length > 0)
            {
                for (String i : list)
                {
                    String dates = null;
                    String pkgLimit = i;
                    int index = i.indexOf(':');
                    if (index != -1)
                    {
                        dates = i.substring(0, pkgLimit.indexOf(':'));
                        pkgLimit = i.substring(index + 1);
                    }

                    lib3c_period period = null;
                    if (dates != null) {
                        String[] times = dates.split("_");
                        long start = CompatUtils.parseLong(times[0], -1L);
                        long end = CompatUtils.parseLong(times[1], -1L);

                        if (start != -1 && end != -1) {
                            period = new lib3c_period();
                            period.start = start;
                            period.end = end;
                        }
                    }

                    // The period's map is created even when the entry is rejected below, so
                    // limitsByPeriod.size() still counts that period.
                    HashMap<String, lib3c_limit> limitsPerPackage = limitsByPeriod.get(period);
                    if (limitsPerPackage == null)
                    {
                        limitsPerPackage = new HashMap<>();
                        limitsByPeriod.put(period, limitsPerPackage);
                    }

                    // Entries without '_' are rejected.
                    int idx = pkgLimit.indexOf('_');
                    if (idx != -1)
                    {
                        lib3c_limit limit = new lib3c_limit(pkgLimit);
                        limitsPerPackage.put(limit.packageName, limit);
                    }
                    else
                    {
                        Log.e("3c.xposed", "LogcatService: limit format error: " + i);
                    }
                }
            }

            Log.d("3c.xposed", "LogcatService: got " + limitsByPeriod.size() + " limit periods apps");
        }
        else {
            // With the Xposed hook active no limits are kept, so the filter ends up as " -b events
            // *:s".
            limitsByPeriod.clear();
        }

        // Reads the events buffer, adds the wm_ activity tags on Android 11 (R) and later or the
        // am_ tags before it at info priority when any limits exist, and "*:s" silences every
        // other tag.
        logcatFilter = " -b events";
        if (limitsByPeriod.size() != 0)
        {
            if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.R))
                logcatFilter += " wm_start_activity:i wm_restart_activity:i wm_stop_activity:i wm_resume_activity:i wm_destroy_activity:i";
            else
                logcatFilter += " am_start_activity:i am_restart_activity:i am_stop_activity:i am_resume_activity:i am_destroy_activity:i";
        }
        logcatFilter += " *:s";
    }
}
