package lib3c.service.auto_kill;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import app.ui.AutoKillTask;
import app.ui.ProcessInfo;
import app.ui.ProcessKillTask;
import app.ui.ProcessKiller;

import lib3c.lib3c;

/**
 * Each start stops the foreground app through AutoKillTask, which stops the service when done:
 * force-stopped when the intent has "auto_kill" true, else killed.
 */
public class lib3c_auto_kill_service extends Service {
    /**
     * Processes found by the last clean that opens the task manager; ProcessKillTask compares
     * the next run with them.
     */
    public static ArrayList<ProcessInfo> pendingTasks;

    /**
     * Kills (or force-stops, with stop) each process in turn and reports the count done to the
     * task, until the task is cancelled.
     */
    public static void killProcesses(Context context, ArrayList<ProcessInfo> processes, boolean stop, ProcessKillTask task) {
        for (int i = 0, count = processes.size(); i < count; i++) {
            if (task != null && task.isCancelled()) {
                break;
            }
            ProcessInfo pi = processes.get(i);
            pi.killRequested = true;
            ProcessKiller.killProcess(context, pi, stop);
            if (task != null) {
                task.publishProgress(new Integer[]{i + 1});
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lib3c.initContext(this);
        new AutoKillTask(this, getApplicationContext(), intent != null && intent.getBooleanExtra("auto_kill", false));
        return START_NOT_STICKY;
    }
}
