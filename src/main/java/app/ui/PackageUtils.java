/*
 * Static helpers for installed packages: looking up ApplicationInfo and labels, picking an APK
 * path, scaling bitmaps, classifying system apps and finding foreground packages.
 * getForegroundPackage builds on getTopPackages, which picks one of three strategies by API level.
 * The usage-stats strategy runs only when hasUsageStatsPermission passes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PackageUtils {
    /**
     * Chosen once at class load by API level: "vdex" from Android O, "art" on N, "dex.art" before
     * that.
     */
    public static final String runtimeFormat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "vdex" : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? "art" : "dex.art";

    /**
     * Get an app package from name
     * @param con the context
     * @param pkg the package name
     * @return the application info or null if the package isn't found
     */
    public static ApplicationInfo getAppInfo(Context con, String pkg) {
        ApplicationInfo app;
        try {
            app = con.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            app = null;
       }
       return app;
    }

    /** Returns the human readable app name for application info
     *
     * @param con Context
     * @param app Application info that is related to an application
     * @return String of app name or null if it couldn't be found
     */
    public static String getAppLabel(Context con, ApplicationInfo app) {
        String label;
        try {
            label = con.getPackageManager().getApplicationLabel(app).toString();
            // Drops a " (package.name)" suffix from the label; a label that contains the package
            // name in any other form is kept unchanged.
            if (label.contains(app.packageName)) {
                label = label.replace(" (" + app.packageName + ")", "");
            }
        } catch (Exception e) {
            // Any failure falls back to the app's name field, then its package name, then null.
            if (app != null && app.name != null)
                label = app.name;
            else if (app != null)
                label = app.packageName;
            else
                label = null;
        }

        return label;
    }

    /**
     * Prefers publicSourceDir over sourceDir. A ".zip" result is replaced by sourceDir when
     * sourceDir ends in ".apk". Otherwise a sibling path is derived, so "/x/res.zip" becomes
     * "/x/pkg.apk" and "/x/base.zip" becomes "/x/base.apk", and that path is used only if it
     * exists. A null app gives null.
     */
    public static String getApkPath(@Nullable ApplicationInfo app) {
        if (app == null)
            return null;

        String dir = app.publicSourceDir;
        if (dir == null) {
            dir = app.sourceDir;
        }
        if (dir != null && dir.endsWith(".zip")) {
            // Prefer an APK over a resource zip
            if (app.sourceDir == null || !app.sourceDir.endsWith(".apk")) {
                String apk = dir.replace("res.zip", "pkg.apk").replace(".zip", ".apk");
                if (FileFactory.openSource(apk).exists())
                    dir = apk;
            } else
                dir = app.sourceDir;
        }

        return dir;
    }

    /**
     * Returns a scaled Bitmap from an incoming bitmap
     * @param bitmap Bitmap to scale
     * @param height New height
     * @param width  New width
     * @return Scaled bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        // headHeight holds the source width and headWidth the source height, so postScale uses
        // width / source width and height / source height. A 100x50 bitmap scaled to width 50 and
        // height 50 gets factors 0.5 and 1.0.
        int headHeight = bitmap.getWidth();
        int headWidth = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) width / headHeight, (float) height / headWidth);

        return Bitmap.createBitmap(bitmap, 0, 0, headHeight, headWidth, matrix, false);
    }

    /**
     * Get the foreground app package
     * @param con The context
     * @param activityManager The activity manager
     * @return Package name or null
     */
    public static String getForegroundPackage(Context con, ActivityManager activityManager) {
        // Asks for one top package and strips any ":suffix" process part, so "com.example:svc"
        // becomes "com.example"; returns null unless exactly one name comes back.
        String [] packages = getTopPackages(con, activityManager, 1);
        if (packages == null || packages.length != 1) {
            return null;
        }
        int pos = packages[0].indexOf(':');
        if (pos != -1) {
            return packages[0].substring(0, pos);
        }
        return packages[0];
    }

    /**
     * Get top packages
     * @param con The context
     * @param activityManager The activity manager
     * @param count Number of top packages to return
     * @return Package names array or null
     */
    @SuppressLint("SoonBlockedPrivateApi")
    @SuppressWarnings("deprecation")
    public static String[] getTopPackages(Context con, ActivityManager activityManager, int count) {
        // From Lollipop MR1, usage events are used, but only with usage-stats access; without it
        // the method returns null rather than trying the other strategies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (hasUsageStatsPermission(con)) {
                ArrayList<String> packages = new ArrayList<>();

                // Take advantage of usage stats
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) con.getSystemService("usagestats");
                // Replays the last 60000 ms (one minute) of events. A foreground move inserts the
                // package at the front, so the most recent comes first; a background move or
                // activity stop removes its first occurrence. For example, A to front, B to front,
                // A to back leaves [B].
                long time = (new Date()).getTime();
                UsageEvents.Event myEvent = new UsageEvents.Event();
                UsageEvents ue = mUsageStatsManager.queryEvents(time-60000, time);

                while (ue.hasNextEvent()) {
                    ue.getNextEvent(myEvent);
                    if (myEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        packages.add(0, myEvent.getPackageName());
                    } else if (myEvent.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                        packages.remove(myEvent.getPackageName());
                    } else if (myEvent.getEventType() == UsageEvents.Event.ACTIVITY_STOPPED) {
                        // Activity stopped
                        packages.remove(myEvent.getPackageName());
                    }
                }
                // Removing at index count repeatedly keeps only the first count, most recent,
                // names.
                while (packages.size() > count)
                    packages.remove(count);

                return packages.toArray(new String[0]);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop, the hidden processState field of RunningAppProcessInfo is read by
            // reflection; failing to find or read it returns null.
            Field processStateField;
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                processStateField.setAccessible(true);
            } catch (Exception e) {
                Log.e("3c.apps", "Failed to get processState field", e);
                return null;
            }
            ArrayList<String> packages = new ArrayList<>();
            List< ActivityManager.RunningAppProcessInfo > appList = activityManager.getRunningAppProcesses();
            if (appList == null) {
                Log.w("3c.apps",  "No running app processes returned!");
                return null;
            }
            if (appList.size() == 0) {
                Log.w("3c.apps",  "No running app processes returned!");
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo proc : appList) {
                if (proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Not "In foreground"
                    continue;
                }

                int procstate;
                try {
                    procstate = processStateField.getInt(proc);
                } catch (Exception e) {
                    Log.e("3c.apps",  "Failed to read processState field", e);
                    return null;
                }

                Log.d("3c.apps",  "Checking possible top app: " + proc.processName + " containing " + proc.pkgList[0] + " state = " + procstate);
                // Foreground-importance processes in state 2 are taken as top. A count of 1
                // returns the first such name at once; otherwise names are collected until count
                // is reached.
                if (procstate == 2) {
                    // Top process state
                    if (count == 1) {
                        // No need to populate the full array list
                        return new String[] {
                                proc.processName
                        };
                    }

                    if (packages.size() >= count) {
                        // We have all we need
                        break;
                    }
                    // Add the process name
                    packages.add(proc.processName);
                }
            }

            return packages.toArray(new String[0]);
        } else {
            // Before Lollipop, the running tasks give up to count base-activity package names.
            Log.w("3c.apps", "Checking top packages running deprecated API!");
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(count);
            if (tasks != null) {
                String[] packages = new String[tasks.size()];
                for (int i = 0; i < packages.length; i++) {
                    packages[i] = tasks.get(i).baseActivity.getPackageName();
                }
                return packages;
            }
        }
        return null;
    }

    /**
     * A FLAG_SYSTEM app counts as system if it is updated, has no sourceDir, has a sourceDir
     * outside /data and /mnt, or sits under /vendor/app/. A flagged, non-updated app in /data/app
     * does not count. Without FLAG_SYSTEM, only a /vendor/app/ location makes an app system.
     */
    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        boolean isSystem = false;
        boolean isUpdatedApp = (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        boolean isPreInstalledApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
        if (isPreInstalledApp) {
            // A non-updated system app located in /data or /mnt is not counted as system
            if (isUpdatedApp
                    || applicationInfo.sourceDir == null
                    || !(applicationInfo.sourceDir.startsWith("/data")
                    || applicationInfo.sourceDir.startsWith("/mnt"))
                    || applicationInfo.sourceDir.startsWith("/vendor/app/")) {
                isSystem = true;
            }
        } else if (applicationInfo.sourceDir != null && applicationInfo.sourceDir.startsWith("/vendor/app/")) {
            isSystem = true;
        }
        return isSystem;
    }

    public static boolean hasUsageStatsPermission(Context con) {
        // Checks the usage-stats app-op for this app's uid. A missing AppOpsManager leaves mode 0,
        // which equals MODE_ALLOWED and so reports access as granted; below Lollipop the result is
        // always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) con.getSystemService("appops");
            int mode = 0;
            if (appOps != null)
                mode = appOps.checkOpNoThrow("android:get_usage_stats",  android.os.Process.myUid(), con.getPackageName());
            Log.d("3c.apps", "Stat granted: " + (mode == 0));

            return (mode == AppOpsManager.MODE_ALLOWED);
        }

        return false;
    }
}
