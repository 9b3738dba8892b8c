/*
 * Kills or force-stops the process described by a ProcessInfo. It chooses between the
 * accessibility service, a background kill without root and a root kill by pid. killProcess calls
 * lib3c.requestRoot before reading lib3c.rootOk to pick a strategy. forceStopWithAccessibility
 * serves its accessibility path and also works on its own.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import lib3c.lib3c;
import lib3c.service.auto_kill.ServiceConnector;
import lib3c.service.auto_kill.lib3c_force_stop_accessibility;
import lib3c.service.auto_kill.lib3c_force_stop_service;

public class ProcessKiller {
    public static boolean killProcess(final Context context, final ProcessInfo info, final boolean useAccessibility) {
        // A null info, or one with no name, pid 0 and no label, is refused with false.
        if (info == null || (info.name == null && info.pid == 0 && info.label == null)) {
            Log.w("3c.processes","Couldn't kill unknown process");

            // something went wrong
            return false;
        }

        // Make sure we have enough privileges to kill
        lib3c.requestRoot();

        // kill!
        boolean killed = true;
        if (!info.ignored && info.name != null) {
            String processName = info.name;
            // A process name like "pkg:svc" is cut to "pkg", since stopping works by package name.
            int semi = processName.indexOf(':');
            if (semi != -1)
                processName = processName.substring(0, semi);

            // Accessibility is skipped for this app's own packages. Without root the background
            // kill reports the outcome; the accessibility and root paths leave killed true.
            if (useAccessibility && !processName.startsWith(context.getPackageName())) {
                forceStopWithAccessibility(context, processName);
            } else if (!lib3c.rootOk) {
                killed = FileFactory.killBackgroundProcess(processName);
            } else {
                lib3c.killProcess(info.pid);
            }

            if (killed) {
                StringBuilder temp = new StringBuilder();
                StringUtils.appendAll(temp, useAccessibility ? "Force-stopped" : "Killed", " process ", processName, " (");
                temp.append(info.summary).append(" - ").append(info.label).append(")");
                Log.w("3c.processes", temp.toString());
            } else {
                Log.w("3c.processes",  "Failed to kill process " + processName + " (" + info.summary + " - " + info.label + ")");
            }

            // Recheck
            if (lib3c.rootOk) {
                // With root, the thread body waits 2000 ms when the kill reported success, then
                // kills the pid again if /proc/<pid> still exists.
                final boolean wasKilled = killed;
                new SafeThread() {
                    @Override
                    public void runThread() {
                        if (wasKilled) {
                            // Give the process time to exit
                            SystemClock.sleep(2000);
                        }
                        if (FileFactory.openSource("/proc/" + info.pid).exists()) {
                            lib3c.killProcess(info.pid);
                            Log.i("3c.processes", "Killed process " + info.name + " (" + info.label + ")");
                        } else {
                            Log.i("3c.processes", (useAccessibility ? "Stopped" : "Killed") + " process " + info.name + " (" + info.label + ")");
                        }
                    }
                };
            }
            return killed;
        }
        // Ignored or unnamed processes skip logging: without root, a named process is killed in
        // the background; otherwise the pid is killed and true is returned.
        if (!lib3c.rootOk && info.name != null) {
            return FileFactory.killBackgroundProcess(info.name);
        }
        lib3c.killProcess(info.pid);
        return true;
    }

    /**
     * Force-stop a package, using root or shell when available, else the accessibility service
     * @param context the context
     * @param pkg package name
     */
    public static void forceStopWithAccessibility(Context context, String pkg) {
        // With root or a pseudo-shell, the package is force-stopped directly, and only if it is
        // installed; the accessibility service is not used.
        if (lib3c.rootOk || lib3c.pseudoShell) {
            if (PackageUtils.getAppInfo(context, pkg) != null) {
                lib3c.forceStopApp(pkg);
            }

            return;
        }

        Messenger service = lib3c_force_stop_service.replyMessenger;

        // Check that the accessibility service is enabled
        String mAccessibilityService = context.getPackageName() + "/" + lib3c_force_stop_accessibility.class.getName();
        // The service is used only when its component name appears in the enabled accessibility
        // services setting; otherwise nothing happens.
        String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        boolean mAccessibilityServiceEnabled = enabledServicesSetting != null && enabledServicesSetting.contains(mAccessibilityService);
        if (mAccessibilityServiceEnabled) {
            // try an Accessibility hack
            Log.w("3c.auto_kill", "Trying to force-stop " + pkg + " using accessibility service!");
            try {
                Intent serviceIntent = new Intent(context, lib3c_force_stop_service.class);
                serviceIntent.putExtra("package_name", pkg);
                ServiceConnector serviceConnection = new ServiceConnector(null);
                // Binds to and starts the force-stop service with the package as an extra, then
                // polls the connection's replied flag every 100 ms for up to 30 rounds, about 3
                // seconds.
                boolean bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                CompatUtils.startServiceCompat(context, serviceIntent);
                Log.w("3c.auto_kill", "Bound to Accessibility service: " + bound);
                /*
                 * Wait for Service to reply
                 */
                int i = 30;
                while (i-- > 0 && !serviceConnection.replied) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                if (i <= 0)
                    Log.e("3c.auto_kill", "Accessibility service time-out (client)");
                else
                    Log.e("3c.auto_kill", "Accessibility service completed (client)");
                // Unbinds only if binding succeeded, then clears the service's purposePackage; any
                // throwable is logged and passed to logCrash.
                if (bound)
                    context.unbindService(serviceConnection);
                lib3c_force_stop_service.purposePackage = null;
            } catch (Throwable th) {
                Log.e("3c.auto_kill", "Accessibility service failed", th);
                FileFactory.logCrash(th, true);
            }
        }
    }
}
