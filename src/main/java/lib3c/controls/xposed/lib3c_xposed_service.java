/*
 * Carries out per-process and per-package requests that arrive as start intents, doing the work
 * inside SafeThread subclasses. An intent with a nonzero pid either renices that process with root
 * or writes -17 to its oom_adj, depending on whether a priority extra is present. Otherwise a
 * package name selects limit handling through lib3c_app_limit or crystallization. Crystallization
 * may force-stop the app unless it is foreground or visible, then sets its automatic sync.
 * crystalizePackage and limitPackage build those intents for callers.
 */
package lib3c.controls.xposed;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.ui.PackageUtils;
import app.ui.SafeThread;
import app.ui.CompatUtils;

import java.util.ArrayList;

import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.lib3c;

public class lib3c_xposed_service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lib3c.initContext(this);
        // A null intent carries no request, so the service stops at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        else {
            final Context appContext = getApplicationContext();

            final int pid = intent.getIntExtra("ccc71.at.pid", 0);
            final String packageName = intent.getStringExtra("ccc71.at.packagename");

            // pid takes precedence: an intent carrying both a pid and a package name is handled
            // only as a process request.
            if (pid != 0) {
                // Presence is checked, not the value, so a priority of 0 still renices to 0.
                if (intent.hasExtra("lib3c.priority")) {
                    new SafeThread() {
                        @Override
                        public void runThread() {
                            int priority = intent.getIntExtra("lib3c.priority", 0);
                            try {
                                // Without root the renice request is dropped silently.
                                if (lib3c.isRootAvailable()) {
                                    lib3c.run("renice " + pid + " " + priority);
                                }
                            } catch (Throwable e) {
                                Log.e("3c.lib", "Failed to root renice " + pid + " to " + priority, e);
                            }
                        }
                    };
                }
                else {
                    // Without a priority extra this is a keep-alive request: -17 in oom_adj
                    // shields the process from the low-memory killer.
                    new SafeThread() {
                        @Override
                        public void runThread() {
                            // Protect process from the low-memory killer
                            lib3c.echoToFile("-17", "/proc/" + pid + "/oom_adj", true);
                        }
                    };
                }
                // Called right after the thread object is created, without waiting for the renice
                // or the oom_adj write to finish.
                stopSelf();
            }
            else if (packageName != null) {
                new SafeThread() {
                    @Override
                    public void runThread() {
                        // Only limitPackage sets this flag; any other intent with a package name
                        // is a crystallize request.
                        if (intent.getBooleanExtra("lib3c.limit", false)) {
                            lib3c_limit limit = new lib3c_limit(packageName);
                            String className = intent.getStringExtra("ccc71.at.classname");
                            if (intent.getBooleanExtra("lib3c.limit_stop", false)) {
                                lib3c_app_limit.stopHandleLimitPackage(appContext, limit.packageName, className);
                            }
                            else {
                                lib3c_app_limit.handleLimitPackage(appContext, limit.packageName, className, limit);
                            }
                        }
                        else {
                            boolean force = intent.getBooleanExtra("ccc71.at.force", false);
                            Log.v("3c.xposed", "Crystallize " + packageName + "(" + force + ")");
                            // force true means crystalize, killing the app when allowed and
                            // turning sync off; false skips the kill and only turns sync back on.
                            if (force) {
                                // Check foreground cases
                                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                String foreground = PackageUtils.getForegroundPackage(appContext, activityManager);
                                // Don't kill if package is foreground
                                if (foreground != null && foreground.equals(packageName)) {
                                    Log.v("3c.xposed", "Package " + packageName + " used as part of a back stack");
                                    stopSelf();
                                    // Returning here also skips the sync change below, so a
                                    // foreground app keeps its sync setting.
                                    return;
                                }
                                // Don't kill if package is on the visible stacks
                                boolean onStack = false;
                                // For com.example, an output line containing "com.example/.Main"
                                // together with "visible=true" marks the package as visible and
                                // prevents the kill.
                                ArrayList<String> stacks = lib3c.runScript(true, "cmd activity stack list | grep 'visible'");
                                if (stacks != null) {
                                    for (String stack : stacks) {
                                        if (stack.contains(packageName + "/") && stack.contains("visible=true")) {
                                            onStack = true;
                                            break;
                                        }
                                    }
                                }
                                // Packages that getAppInfo cannot find are not force-stopped.
                                if (!onStack && PackageUtils.getAppInfo(appContext, packageName) != null) {
                                    lib3c.forceStopApp(packageName);
                                }
                            }
                            AccountManager am = AccountManager.get(appContext);
                            // Sync is set to !force: off when crystalizing, back on when
                            // uncrystalizing.
                            lib3c_controls_xposed_utils.setSyncAutomatically(appContext, am, packageName, !force);
                        }
                        // Reached by every limit and crystallize request except the foreground
                        // early return, which stops the service itself.
                        stopSelf();
                    }
                };
            }
            // With START_NOT_STICKY the system does not recreate the service after a kill just to
            // run it with no intent.
            return START_NOT_STICKY;
        }
    }

    /**
     * No pid extra is set, so onStartCommand takes the package branch, where crystalize becomes
     * the force flag.
     */
    public static void crystalizePackage(final Context context, final String packageName, final boolean crystalize) {
        Log.i("3c.xposed", "Crystalize service for " + packageName + "(" + crystalize + ")");
        // Call crystalize package service
        Intent startServiceIntent = new Intent(context.getApplicationContext(), lib3c_xposed_service.class);
        startServiceIntent.putExtra("ccc71.at.force", crystalize);
        startServiceIntent.putExtra("ccc71.at.packagename", packageName);
        // Start service
        CompatUtils.startServiceCompat(context, startServiceIntent);
    }

    /**
     * The limit flag routes the package branch to lib3c_app_limit; stop picks
     * stopHandleLimitPackage over handleLimitPackage.
     */
    public static void limitPackage(final Context context, final String packageName, final String className, final boolean stop) {
        Log.i("3c.xposed", "Checking limit for " + packageName);
        // Call custom limit package service
        Intent startServiceIntent = new Intent(context.getApplicationContext(), lib3c_xposed_service.class);
        startServiceIntent.putExtra("lib3c.limit", true);
        startServiceIntent.putExtra("lib3c.limit_stop", stop);
        startServiceIntent.putExtra("ccc71.at.packagename", packageName);
        startServiceIntent.putExtra("ccc71.at.classname", className);
        // Start service
        CompatUtils.startServiceCompat(context, startServiceIntent);
    }
}
