/*
 * Worker thread that takes the first package returned by PackageUtils.getTopPackages and acts on
 * it. In auto-kill mode it force-stops the package through accessibility. Otherwise it looks up
 * the package's process, sends the process name to a recorder service and kills it. The owning
 * service is stopped when the work ends, so each task serves one request.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import lib3c.service.auto_kill.lib3c_auto_kill_service;

public class AutoKillTask extends SafeThread {
    public final Context context;
    public final boolean autoKill;
    public final lib3c_auto_kill_service service;

    public AutoKillTask(lib3c_auto_kill_service service, Context context, boolean autoKill) {
        this.service = service;
        this.context = context;
        this.autoKill = autoKill;
        super.start();
    }

    /**
     * SafeThread starts from its constructor, before the fields above are set: that start is
     * skipped and the constructor starts the thread once they are.
     */
    @Override
    public synchronized void start() {
        if (service != null) {
            super.start();
        }
    }

    @Override
    public void runThread() {
        Log.d("3c.ui", "Thread running, checking foreground app now!");
        ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 10 packages are requested, and only index 0 is used.
        String[] foregroundApps = PackageUtils.getTopPackages(context, am, 10);
        if (foregroundApps == null) {
            Log.d("3c.ui", "No running packages found!");
            // nothing to do
            service.stopSelf();
            return;
        }
        Log.d("3c.ui", "Running packages contains " + foregroundApps.length + " entries!");
        // get the top running package
        if (foregroundApps.length > 0) {
            String packageName;
            // The recorder connection is opened before either branch and closed after both, so it
            // is released in auto-kill mode too, even though only the other branch uses it.
            RecorderConnection recorder = RecorderConnection.connectRecorder(context);
            packageName = foregroundApps[0];
            Log.d("3c.ui", "Running package: " + packageName);
            if (autoKill) {
                ProcessKiller.forceStopWithAccessibility(context, packageName);
            } else {
                // get the process list
                ProcessList prs = new ProcessList(context);
                // Refreshes the whole process list before searching it by name.
                prs.updateAll(false, false, false, false);
                // get the running package info
                ProcessInfo pkgInfo = prs.findByName(packageName);
                // The found entry gets the package name copied in before its state is reset and it
                // is killed.
                pkgInfo.packageName = packageName;
                prs.resetState();
                // notify the recorder service about the killed task
                if (recorder != null && recorder.service != null) {
                    try {
                        recorder.service.setRecordingMode(pkgInfo.name);
                    } catch (Exception e) {
                        Log.e("3c.auto_kill", "Failed to transmit killed task to recorder", e);
                    }
                }
                // The entry is marked as requested before killProcess receives it.
                pkgInfo.killRequested = true;
                ProcessKiller.killProcess(context, pkgInfo, false);
            }
            RecorderConnection.disconnectRecorder(context, recorder);
        }
        // Reached after either branch and also when the package list is empty.
        service.stopSelf();
    }
}
