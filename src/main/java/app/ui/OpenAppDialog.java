/*
 * Builds a per-package action dialog whose buttons launch the app, open its store page, web search
 * or system settings, browse its data, external data, APK or backups, and open SQL, firewall or
 * log views. The constructor picks a caller token from the starting activity, takes the package
 * (and an optional PID) from the name, then shows, hides or wires each button against root access,
 * the READ_LOGS permission and that token. Some buttons get their visibility later from background
 * tasks and callbacks. onClick routes every button; branches that hand off to another dialog or
 * task return early and dismiss through a callback. findPid fills the shared pid field for the log
 * buttons.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import ccc71.um.R;

import lib3c.lib3c;

@SuppressLint("InlinedApi")
public class OpenAppDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * Null only when the constructor got a null name; show() uses that to refuse display.
     */
    public final Context context;
    public final String packageName;
    /**
     * Zero means the PID is not known yet. It is set from a process entry in the constructor or
     * later by findPid.
     */
    public int pid;

    /**
     * Create the dialog
     *
     * @param activity the owning activity
     * @param name the package name, or a process entry containing '|'
     */
    public OpenAppDialog(Activity activity, String name) {
        // The super call comes first, so a null name still yields an object, but with null fields
        // that keep show() from displaying it.
        super(activity);

        if (name == null) {
            context = null;
            packageName = null;
        } else {
            this.context = activity;
            pid = 0;

            // determine the package of the calling app
            String callingActivity = null;
            // Set only for a caller that started this activity expecting a result. A caller from
            // another package is kept as its raw package name, without the prefix mapping below.
            ComponentName other = activity.getCallingActivity();
            if (other != null && !other.getPackageName().equals(activity.getPackageName())) {
                Log.w("3c.ui", "Open app - calling activity " + other);
                callingActivity = other.getPackageName();
            } else {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    // Without an extra the activity's own class name is used. For example
                    // "lib3c.app.log_reader.logreader" starts with "lib3c.app.log" and becomes
                    // "ccc71.lr", which later hides the check-log button. Any other value,
                    // including one that is already a token, falls back to this app's package
                    // name.
                    callingActivity = intent.getStringExtra("lib3c.calling");
                    if (callingActivity == null) {
                        callingActivity = activity.getClass().getName();
                        Log.w("3c.ui", "Open app - from activity " + callingActivity);
                    }
                    Log.w("3c.ui", "Open app - calling activity internal " + callingActivity);
                    if (callingActivity.startsWith("lib3c.app.log")) {
                        callingActivity = "ccc71.lr";
                    } else if (callingActivity.startsWith("lib3c.app.task_manager")) {
                        callingActivity = "ccc71.tm";
                    } else if (callingActivity.startsWith("lib3c.app.sqlite")) {
                        callingActivity = "ccc71.sm";
                    } else if (callingActivity.startsWith("lib3c.app.network") || callingActivity.startsWith("ccc71.at.activities.network")) {
                        callingActivity = "ccc71.nm";
                    } else {
                        Log.w("3c.ui", "Open app - calling activity fallback " + activity.getPackageName());
                        callingActivity = activity.getPackageName();
                    }
                } else {
                    Log.w("3c.ui", "Open app - calling activity fallback " + activity.getPackageName());
                    callingActivity = activity.getPackageName();
                }
            }

            // a process entry carries the PID along with the package name
            if (name.contains("|")) {
                // ProcessInfo parses the combined entry; its name becomes the package and its pid
                // saves the later PID search.
                ProcessInfo pi = new ProcessInfo(name);
                name = pi.name;
                packageName = name;
                pid = pi.pid;
            } else {
                packageName = name;
            }

            // Create the dialog
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // requestWindowFeature must run before setContentView, because the window feature
            // can't be requested once content is set.
            setContentView(R.layout.at_open_app);

            View launch = findViewById(R.id.button_open);
            if (launch != null) {
                launch.setOnClickListener(this);
            }
            // check if package has a UI
            {
                Intent launchapp = null;
                if (name != null) {
                    // A null launch intent means the package has no launchable activity, so both
                    // buttons that start the app are hidden.
                    launchapp = activity.getPackageManager().getLaunchIntentForPackage(name);
                }
                if (launchapp == null) {
                    if (launch != null) launch.setVisibility(View.GONE);
                    View view = findViewById(R.id.button_open_log);
                    if (view != null) view.setVisibility(View.GONE);
                }
            }
            View market = findViewById(R.id.button_market);
            if (market != null) {
                market.setOnClickListener(this);
            }
            View checkLog = findViewById(R.id.button_open_log);
            // remove check-log button if not root and no READ_LOGS permission, or called from LR
            if (checkLog != null) {
                checkLog.setOnClickListener(this);
                // Not denied is the same test as "granted" used further down.
                if ((lib3c.rootOk || activity.checkCallingOrSelfPermission("android.permission.READ_LOGS") != PackageManager.PERMISSION_DENIED) && !callingActivity.equals("ccc71.lr"))
                    checkLog.setOnClickListener(this);
                else
                    checkLog.setVisibility(View.GONE);
            }
            // remove check-SQL button if root is disabled or we are using SQLite Manager
            View button = findViewById(R.id.button_open_sql);
            if (button != null) {
                // The SQL button needs root and is hidden when the caller token is "ccc71.sm". The
                // firewall check below applies the same rule with "ccc71.nm".
                if (lib3c.rootOk && !callingActivity.equals("ccc71.sm"))
                    button.setOnClickListener(this);
                else button.setVisibility(View.GONE);
            }
            // remove check-firewall button if root is disabled or we are using 3C Network
            button = findViewById(R.id.button_open_firewall);
            if (button != null) {
                if (lib3c.rootOk && !callingActivity.equals("ccc71.nm"))
                    button.setOnClickListener(this);
                else button.setVisibility(View.GONE);
            }
            // add settings button
            button = findViewById(R.id.button_settings);
            if (button != null) {
                button.setOnClickListener(this);
            }
            // add web search button
            button = findViewById(R.id.button_search);
            if (button != null) {
                button.setOnClickListener(this);
            }
            // add data browser button
            button = findViewById(R.id.button_open_data);
            if (button != null) {
                button.setOnClickListener(this);
                // The listener is attached before the root check, so a hidden button is still
                // wired and can be shown without further set-up.
                if (!lib3c.rootOk) button.setVisibility(View.GONE);
            }
            // add apk browser button
            button = findViewById(R.id.button_open_app);
            if (button != null) {
                button.setOnClickListener(this);
                if (!lib3c.rootOk) button.setVisibility(View.GONE);
            }
            // add external data browser button
            button = findViewById(R.id.button_open_ext);
            if (button != null) {
                button.setOnClickListener(this);
                // The button stays as laid out until ExternalVisibilityTask, given the button,
                // settles its visibility.
                new ExternalVisibilityTask(this).execute(new View[]{button});
            }
            // add backup browser button
            button = findViewById(R.id.button_open_backup);
            if (button != null) {
                button.setOnClickListener(this);
                // The backup button's final state depends on the async backup load for this
                // package, reported through BackupVisibilityCallback.
                button.requestLayout();
                new AsyncLoadTask(packageName, new BackupVisibilityCallback(this)).execute(new Void[0]);
            }
            // Only show details for non 3C Task Manager
            if ((button = findViewById(R.id.button_details)) != null) {
                // The details button is hidden when the caller token is "ccc71.tm".
                if (callingActivity.equals("ccc71.tm")) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setOnClickListener(this);
                }
            }
            // add view log button if we have root or permission
            if ((lib3c.rootOk || activity.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED)) {
                // With no PID from a process entry, a single process scan runs and
                // LogcatVisibilityCallback gets its result. A known PID makes the logcat button
                // visible and clickable at once.
                if (pid == 0) {
                    findPid(new LogcatVisibilityCallback(this), false);
                } else {
                    button = findViewById(R.id.button_logcat);
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Each row holds a button id, a drawable and its "_light" variant, so every button can be
     * tinted for either theme.
     */
    @Override
    public int[][] getTintTargets() {
        //noinspection SpellCheckingInspection
        return new int[][]{
                // drawables to tint
                {R.id.button_details, R.drawable.action_search, R.drawable.action_search_light},
                {R.id.button_open, R.drawable.collections_collection, R.drawable.collections_collection_light},
                {R.id.button_logcat, R.drawable.collections_view_as_list, R.drawable.collections_view_as_list_light},
                {R.id.button_open_log, R.drawable.content_paste, R.drawable.content_paste_light},
                {R.id.button_market, R.drawable.ic_db, R.drawable.ic_db_light},
                {R.id.button_open_sql, R.drawable.ic_db, R.drawable.ic_db_light},
                {R.id.button_open_firewall, R.drawable.holo_firewall, R.drawable.holo_firewall_light},
                {R.id.button_search, R.drawable.action_search, R.drawable.action_search_light},
                {R.id.button_open_data, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light},
                {R.id.button_open_backup, R.drawable.ic_backup, R.drawable.ic_backup_light},
                {R.id.button_open_ext, R.drawable.collections_collection, R.drawable.collections_collection_light},
                {R.id.button_open_app, R.drawable.device_access_sd_storage, R.drawable.device_access_sd_storage_light},
                {R.id.button_settings, R.drawable.ic_action_settings, R.drawable.ic_action_settings_light},
        };
    }

    /**
     * Searches the running processes for packageName and stores the PID it finds in pid. long_wait
     * chooses between one scan and up to 15 scans 100 ms apart. The callback gets true on a match,
     * or false once the task ends with pid still 0.
     */
    public final void findPid(final AbstractActionListener callback, final boolean long_wait) {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object[] params) {
                // Example: long_wait true gives 15 passes with a 100 ms sleep between passes, so
                // 14 sleeps, or about 1.4 s plus scan time. With false there is one pass and no
                // sleep, because retry is already 0 after the first check.
                int retry = long_wait ? 15 : 1;
                // retry until the PID is found
                ProcessList plist = new ProcessList(OpenAppDialog.this.context);
                while (retry-- > 0) {
                    boolean found = false;
                    // get the process list
                    plist.updateAll(false, false, false, false);
                    // look for package name in process list
                    for (ProcessInfo pi : plist) {
                        // Only an exact name match counts. The first match wins and ends both
                        // loops.
                        if (pi.name.equals(OpenAppDialog.this.packageName)) {
                            publishProgress(new Integer[]{pi.pid});
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                    if (retry > 0) SystemClock.sleep(100);
                }
                // Runs whether or not a match was found.
                plist.resetState();
                return null;
            }

            @Override
            public void onProgressUpdate(Object[] values) {
                Integer[] ints = (Integer[]) values;
                super.onProgressUpdate(ints);
                // The PID is written here, before onPostExecute runs, so the zero check there
                // skips the failure report after a match.
                OpenAppDialog.this.pid = ints[0];
                if (callback != null) {
                    Log.d("3c.ui", "Found PID " + OpenAppDialog.this.pid + " for package " + OpenAppDialog.this.packageName);
                    callback.onChanged(true);
                }
            }

            @Override
            public void onPostExecute(Object o)
            {
                // pid may already have been non-zero before the search, for example from a process
                // entry. In that case no false is reported even without a new match.
                if (OpenAppDialog.this.pid == 0 && callback != null) {
                    Log.d("3c.ui", "PID not found for package " + OpenAppDialog.this.packageName);
                    callback.onChanged(false);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Open the log reader activity for the given PID
     * @param pid the PID to watch in logreader activity
     */
    public final void openLogReader(int pid) {
        Activity activity = this.activity;
        Intent showLog = new Intent("lib3c.show_log");
        try {
            // The log reader class is used directly when it is present in this app. Otherwise the
            // intent targets the same class name inside AppPackages.lrPackage.
            showLog.setClass(activity, Class.forName("lib3c.app.log_reader.logreader"));
        } catch (ClassNotFoundException e) {
            showLog.setClassName(AppPackages.lrPackage, "lib3c.app.log_reader.logreader");
        }
        // The PID is passed as a string under "ccc71.at.pid".
        showLog.putExtra("ccc71.at.pid", String.valueOf(pid));
        try {
            activity.startActivity(showLog);
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to start log activity: ", e);
            // If the log activity cannot be started, the user is offered to install the log
            // feature instead.
            new YesNoDialog(activity, activity.getString(R.string.text_install_feature, "3C Logs"), new StoreUrlOpener(activity), true, false);
        }
    }

    @SuppressLint("SdCardPath")
    @Override
    public void onClick(View v) {
        // Branches that return early leave dismissing to a callback or to the next dialog. All
        // others fall through to the dismiss() at the end.
        int id = v.getId();
        if (id == R.id.button_open) {
            try {
                // If the package has no launch intent, a null intent makes startActivity throw,
                // and the catch shows a failure toast.
                Intent launchapp = context.getPackageManager().getLaunchIntentForPackage(packageName);
                context.startActivity(launchapp);
            } catch (Throwable e) {
                Log.e("3c.ui", "Could not launch package " + packageName);
                Toast.makeText(context, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.button_open_sql) {
            String pkg = packageName;
            AbstractActionListener onComplete = new AbstractActionListener() {
                @Override
                public void onChanged(boolean success) {
                    // The dialog closes only after the SQL screen has been started, or after the
                    // install prompt's listener runs.
                    dismiss();
                }
            };
            Activity act = activity;

            Intent intent = new Intent("lib3c.sql");
            try {
                // Same lookup as for the log reader: the class inside this app first, then the one
                // in AppPackages.smPackage. The target package goes in the "app.package" extra.
                Class<?> activityClz = Class.forName("lib3c.app.sqlite.activities.sqlite_tabs");
                intent.setClass(act, activityClz);
            } catch (ClassNotFoundException e) {
                intent.setClassName(AppPackages.smPackage, "lib3c.app.sqlite.activities.sqlite_tabs");
            }
            intent.putExtra("app.package", pkg);

            try {
                act.startActivity(intent);
                onComplete.onChanged(true);
            } catch (Exception e) {
                new YesNoDialog(act, act.getString(R.string.text_install_feature, "3C SQLite Manager"), new StoreRedirectListener(act, onComplete), true, false);
            }
            return;
        } else if (id == R.id.button_open_firewall) {
            String pkg = packageName;
            AbstractActionListener onComplete = new AbstractActionListener() {
                @Override
                public void onChanged(boolean success) {
                    dismiss();
                }
            };
            Activity act = activity;

            Intent intent = new Intent("lib3c.sql");
            try {
                // The network screen is resolved like the SQL screen, with AppPackages.nmPackage
                // as the fallback package.
                Class<?> activityClz = Class.forName("ccc71.at.activities.network.at_network_tabs");
                intent.setClass(act, activityClz);
            } catch (ClassNotFoundException e) {
                intent.setClassName(AppPackages.nmPackage, "ccc71.at.activities.network.at_network_tabs");
            }
            intent.putExtra("app.package", pkg);

            try {
                act.startActivity(intent);
                onComplete.onChanged(true);
            } catch (Exception e) {
                // On failure, StoreOpenListener handles the install prompt, with onComplete to
                // dismiss afterwards.
                new YesNoDialog(act, act.getString(R.string.text_install_feature, "3C Network Manager"), new StoreOpenListener(act, onComplete), true, false);
            }
            return;
        } else if (id == R.id.button_market) {
            String pkg = packageName;
            Activity activity = this.activity;
            Log.w("3c.ui", "Opening store for " + packageName);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(activity.getString(R.string.text_store_url) + pkg));
                activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + pkg));
                    activity.startActivity(intent);
                } catch (Exception e2) {
                    Log.e("3c.ui", "Failed to start market activity for " + pkg + ": " + e2.getMessage());
                    Toast.makeText(activity, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.button_search) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The engine is chosen by this app's own package name: one ending in "huawei"
                // searches Qwant, and all others search Google. The package name is appended as
                // the query.
                if (context.getPackageName().endsWith("huawei")) {
                    intent.setData(Uri.parse("https://www.qwant.com/?q=" + packageName));
                } else {
                    intent.setData(Uri.parse("http://www.google.com/search?q=" + packageName));
                }
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("3c.ui", "Failed to start Internet activity for " + packageName + ": " + e.getMessage());
                Toast.makeText(context, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.button_open_backup) {
            SelectBackupDialog select = new SelectBackupDialog(activity, packageName);
            // The selection dialog takes over, and FolderPickCallback gets this dialog for the
            // follow-up step.
            select.listener = new FolderPickCallback(this);
            select.show();
            return;
        } else if (id == R.id.button_open_data) {
            // The app's private data directory is built from the package name. The button is only
            // visible with root.
            FileEntry fe = FileFactory.openSource("/data/data/" + packageName);
            FileOps.openEntry(activity, fe, new AbstractActionListener() {
                @Override
                public void onChanged(boolean success) {
                    dismiss();
                }
            });
            return;
        } else if (id == R.id.button_open_ext) {
            // The path under shared storage is converted to its canonical form before it is
            // opened.
            FileEntry fe = FileFactory.openSource("/sdcard/Android/data/" + packageName).getCanonicalFile();
            FileOps.openEntry(activity, fe, new AbstractActionListener() {
                @Override
                public void onChanged(boolean success) {
                    dismiss();
                }
            });
            return;
        } else if (id == R.id.button_open_app) {
            BackgroundTask task = new BackgroundTask() {
                public FileEntry entry;
                @Override
                public Object doInBackground(Object[] objects) {
                    // The app info and APK path are looked up in the background task. If the
                    // package can't be found, entry stays null and onPostExecute only dismisses.
                    ApplicationInfo pack = PackageUtils.getAppInfo(OpenAppDialog.this.context, OpenAppDialog.this.packageName);
                    if (pack != null) {
                        entry = FileFactory.openSource(PackageUtils.getApkPath(pack)).asEntry();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    if (entry != null) {
                        FileOps.openEntry(OpenAppDialog.this.activity, entry, new DismissCallback(OpenAppDialog.this));
                    } else {
                        OpenAppDialog.this.dismiss();
                    }
                }
            };
            task.execute(new Void[0]);
            return;
        } else if (id == R.id.button_open_log) {
            try {
                Intent launchapp = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // The app is started first. A failed launch toasts, dismisses and returns without
                // opening the log reader.
                context.startActivity(launchapp);
            } catch (Exception e) {
                Log.e("3c.ui", "Could not launch package " + packageName, e);
                Toast.makeText(context, R.string.text_op_failed, Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }

            // With no PID yet, the long search runs so the newly started process has time to
            // appear. The dialog is dismissed at once at the end of onClick, while the search
            // callback still reads pid from this object.
            if (pid == 0) {
                findPid(new AbstractActionListener() {
                    @Override
                    public void onChanged(boolean success) {
                        if (success) openLogReader(pid);
                    }
                }, true);
            } else {
                openLogReader(pid);
            }
        } else if (id == R.id.button_logcat) {
            // Same as the check-log path but without launching the app first, so the PID is
            // searched only among processes already running.
            if (pid == 0) {
                findPid(new AbstractActionListener() {
                    @Override
                    public void onChanged(boolean success) {
                        if (success) openLogReader(pid);
                    }
                }, true);
            } else {
                openLogReader(pid);
            }
        } else if (id == R.id.button_settings) {
            String packageName = this.packageName;
            Context ctx = context;
            try {
                Intent intent = new Intent();
                // Opens the system app-details screen for the URI "package:<packageName>".
                // FLAG_ACTIVITY_NEW_TASK lets the intent start from any Context.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", packageName, null));
                ctx.startActivity(intent);
            } catch (Exception e) {
                Log.e("3c.ui", "Could not launch package " + packageName + " settings", e);
                UiUtils.showToastResId(ctx, R.string.text_op_failed, false);
            }
        } else if (id == R.id.button_details) {
            // The details view dismisses this dialog through its callback once it finishes, so
            // this branch returns early.
            FileOps.showPackageDetails(activity, packageName, false, new AbstractActionListener() {
                @Override
                public void onChanged(boolean success) {
                    dismiss();
                }
            });
            return;
        }
        dismiss();
    }


    /**
     * Lays the buttons out again after their visibility changed.
     */
    public void updateButtons() {
        // Only a ViewGroup content view is laid out again, through all of its children.
        if (contentView instanceof ViewGroup) {
            UiUtils.requestLayoutRecursive((ViewGroup) contentView);
        }
    }

    @Override
    public void show() {
        // A dialog built from a null name has both fields null and is never displayed.
        if (context != null && packageName != null)
            super.show();
    }
}
