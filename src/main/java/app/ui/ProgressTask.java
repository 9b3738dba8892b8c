package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.um.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.lib3c;
import lib3c.ui.progress.lib3c_progress_service;
import lib3c.ui.progress.lib3c_ui_progress;
import lib3c.ui.progress.lib3c_ui_progress_service;

/**
 * This abstract class defines a task that will be run in background when
 * launched by the UI, together with a progress notification
 */
public abstract class ProgressTask extends BackgroundTask implements MarkerInterface {
    public lib3c_progress_service progressService;
    public int notificationId = 0;
    public boolean showUi;
    public Activity activity;
    public Context context;

    public String message;
    public String title;

    public int icon;
    public boolean cancellable;
    public boolean indeterminate;
    public boolean resultReady;
    public Object result;

    public int totalSteps;

    public int currentStep;

    public int totalItems;

    public int currentItem;

    public int progressType = 1;
    public int progressFlags = 1;

    /**
     * Base constructor
     *
     * @param activity      usually a UI activity in the GUI or a background
     *                      context in a service
     * @param titleResId    String reference for the title of the task
     * @param smallIcon     icon ID to show in the notification bar, 0 for
     *                      the empty default
     * @param indeterminate flag indicating whether the progress bar should be
     *                      indetermined or numeric
     * @param cancellable   flag indicating to the UI whether it it can cancel the
     *                      task
     */
    public ProgressTask(Object activity, int titleResId, int smallIcon, boolean indeterminate, boolean cancellable) {
        // The title is resolved through the fragment when one is passed, otherwise activity must
        // itself be a Context.
        this(activity, activity instanceof Fragment ? ((Fragment) activity).getString(titleResId) : ((Context) activity).getString(titleResId), smallIcon, indeterminate, cancellable);
    }

    /**
     * Base constructor
     *
     * @param activity      usually a UI activity in the GUI or a background
     *                      context in a service
     * @param title         the title of the task
     * @param smallIcon     icon ID to show in the notification bar, 0 for
     *                      the empty default
     * @param indeterminate flag indicating whether the progress bar should be
     *                      indetermined or numeric
     * @param cancellable   flag indicating to the UI whether it it can cancel the
     *                      task
     */
    public ProgressTask(Object activity, String title, int smallIcon, boolean indeterminate, boolean cancellable) {
        this.indeterminate = indeterminate;
        this.cancellable = cancellable;
        // A Fragment yields its activity plus the application context, or the fragment's own
        // context when no activity is attached. Any other object must be a Context; no activity is
        // kept for it, so no progress screen is opened.
        if (activity instanceof Activity) {
            this.activity = (Activity) activity;
            this.context = (Context) activity;
        } else if (activity instanceof Fragment) {
            Fragment f = (Fragment) activity;
            this.activity = f.getActivity();
            if (this.activity != null)
                this.context = this.activity.getApplicationContext();
            else
                this.context = f.getContext();
        } else {
            this.activity = null;
            this.context = (Context) activity;
        }
        String access = lib3c.suVersion;
        // These constructors always set showUi to true. Whether the progress screen opens depends
        // on having an activity; see onPreExecute.
        this.showUi = true;
        progressService = new lib3c_ui_progress_service();
        Log.v("3c.ui.progress", "Running async task from UI: " + showUi + " (" + this.context.getApplicationInfo().processName + ")");
        this.title = title;
        // An icon of 0 means none and is replaced by an empty drawable.
        if (smallIcon == 0)
            this.icon = R.drawable.empty;
        else
            this.icon = smallIcon;
    }

    /**
     * Define code to be run in background
     */
    public abstract void runInBackground();

    /**
     * Asks the UI for a confirmation from the background code and waits
     * until setResult is called
     *
     * @param message - the parameters you want to use to get user
     *                confirmation
     * @return the result set by the confirmation
     */
    public Object awaitConfirmation(Object message) {
        // The flag is cleared first so an answer from an earlier confirmation is not returned. The
        // method blocks the calling thread in 100 ms polls. It must therefore never run on the
        // thread that delivers onProgressUpdate, since that is the thread that answers.
        resultReady = false;
        // wait a bit for a progress activity to show up
        if (showUi) {
            // Waits at most 10 × 50 ms = 500 ms for a progress activity to register before asking.
            // Without one, the request is answered with null.
            int delay = 10;
            Log.d("3c.ui", "Confirmation with activities: " + lib3c_ui_progress.activities.size());
            while ((lib3c_ui_progress.activities.size() == 0) && (delay-- > 0)) {
                SystemClock.sleep(50);
            }
            Log.d("3c.ui", "Confirmation with activities: " + lib3c_ui_progress.activities.size());
        }
        super.publishProgress(3, message);
        // wait until setResult is called; a cancelled task or a closed progress screen (nobody
        // left to answer) gets null
        while (!resultReady && !isCancelled() && !lib3c_ui_progress.activities.isEmpty()) {
            SystemClock.sleep(100);
        }
        return resultReady ? result : null;
    }

    /**
     * Called from onProgressUpdate in the UI to confirm a request; inheriting
     * classes implement it and must call setResult in the end
     *
     * @param activity    the Activity that publishes UI to the use
     * @param confirmBody the parameters you want to use to get user
     *                    confirmation
     */
    public void confirm(Activity activity, Object confirmBody) {
        // The default answers immediately with null. Subclasses that show a dialog must call
        // setResult themselves, or awaitConfirmation never returns.
        setResult(null);
    }

    /**
     * Let awaitConfirmation return
     *
     * @param result the confirmation result
     */
    public void setResult(Object result) {
        this.result = result;
        resultReady = true;
    }

    /**
     * In your doInBackground code, post step progress using this call
     *
     * @param total       total steps in this process
     * @param step        position of current step
     * @param currentItem text describing current execution state
     */
    public void publishStepProgress(int total, int step, String currentItem) {
        // The layout [1, total, step, text] is decoded by case 1 of onProgressUpdate. A null text
        // keeps the previous message.
        Object[] values = new Object[4];
        values[0] = 1;
        values[1] = total;
        values[2] = step;
        values[3] = currentItem;
        super.publishProgress(values);
    }

    /**
     * In your doInBackground code, post file progress using this call
     *
     * @param total       total items in the current step
     * @param position    position of the current item
     * @param currentFile not used
     */
    public void publishItemProgress(int total, int position, String currentFile) {
        // Uses code 2 with a null text, so the current message is left unchanged.
        Object[] values = new Object[4];
        values[0] = 2;
        values[1] = total;
        values[2] = position;
        values[3] = null;
        super.publishProgress(values);
    }

    @Override
    public Object doInBackground(Object[] params) {
        PowerManager.WakeLock wl = null;
        // The wake lock is taken only when the permission is granted; otherwise the task runs
        // without one.
        if (context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "3c:tasks");
            wl.acquire();
        }
        Log.v("3c.ui.progress", "Acquired wakelock " + wl);

        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        // Any Throwable is logged and swallowed, so the wake lock below is always released.
        try {
            runInBackground();
        } catch (Throwable e) {
            FileFactory.logCrash(e, true);
        }

        if (wl != null) {
            wl.release();
            Log.v("3c.ui.progress", "Released wakelock " + wl);
        }
        return null;
    }

    @Override
    public void onCancelled() {
        Log.d("3c.ui.progress", "ccc71_task_progress.onCancelled()");
        if (notificationId != 0) {
            // remove the notification if any
            progressService.removeEntry(context, notificationId);
            notificationId = -1;
        }
    }

    public void onPostExecute(Void x) {
        if (notificationId != 0) {
            // remove the notification if any
            progressService.removeEntry(context, notificationId);
            notificationId = 0;
        }
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    /**
     * Direct calls log a warning with a stack trace. The helpers above call super.publishProgress
     * and so skip the warning.
     */
    @Override
    public final void publishProgress(Object... values) {
        Log.w("3c.ui.progress", "Should not use publishProgress from here!", new Exception());
        super.publishProgress(values);
    }

    /**
     * Adds a new entry at the head of the shared list while holding its lock, then starts the
     * progress service. The entry's hashCode becomes notificationId, which updateNotification and
     * removeEntry use to find the entry again.
     */
    @Override
    public void onPreExecute() {
        lib3c_progress_service service = progressService;
        boolean hasActivity = activity != null;
        Log.i("3c.lib", "lib3c_progress_service - start notification " + title);
        ArrayList<lib3c_progress_service.ProgressEntry> entries = lib3c_progress_service.activeEntries;
        int myId;
        synchronized (entries) {
            lib3c_progress_service.ProgressEntry entry = new lib3c_progress_service.ProgressEntry();
            entries.add(0, entry);
            Log.i("3c.lib", "lib3c_progress_service - added activity id " + entry.hashCode() + " to " + entries + " - (" + entries.size() + ")");
            entry.task = this;
            entry.message = message;
            entry.title = title;
            entry.icon = icon;
            entry.cancellable = cancellable;
            entry.indeterminate = indeterminate;
            entry.progress = 0;
            // The progress screen opens only when an activity is known, whatever showUi holds.
            entry.shown = hasActivity;
            entry.startTime = new Date();
            CompatUtils.startServiceCompat(context, new Intent(context.getApplicationContext(), service.getServiceClass()));
            Log.i("3c.lib", "lib3c_progress_service - started id " + entry.hashCode() + " " + title + " show UI " + hasActivity);
            if (entry.shown) {
                Intent intent = new Intent(context.getApplicationContext(), lib3c_ui_progress.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ccc71.progress.cancellable", cancellable);
                intent.putExtra("ccc71.progress.icon", icon);
                intent.putExtra("android.intent.extra.TITLE", title);
                intent.putExtra("ccc71.progress.msg", message);
                intent.putExtra("ccc71.progress.ui", service.getUiType());
                intent.putExtra("ccc71.progress.indeterminate", indeterminate);
                context.startActivity(intent);
            }
            myId = entry.hashCode();
        }
        notificationId = myId;
        super.onPreExecute();
    }

    /**
     * Handles UI updates and confirmation requests
     *
     * @param values data published to the progress task implementation from
     *               above
     */
    @Override
    public final void onProgressUpdate(Object... values) {
        // Codes are 0 for ignored, 1 for step progress, 2 for item progress and 3 for a
        // confirmation request. Codes that are not Integers are ignored.
        if (values[0] instanceof Integer) {
            switch ((Integer) values[0]) {
                case 0: {
                    Object[] post = (Object[]) values[1];
                    break;
                }
                case 1:
                    // step progress
                    totalSteps = (Integer) values[1];
                    currentStep = (Integer) values[2];
                    if (values[3] != null)
                        message = (String) values[3];
                    updateNotification();
                    break;
                case 2:
                    // item progress
                    totalItems = (Integer) values[1];
                    currentItem = (Integer) values[2];
                    if (values[3] != null)
                        message = (String) values[3];
                    updateNotification();
                    break;
                case 3:
                    // confirmation request
                    if (showUi && lib3c_ui_progress.activities.size() != 0)
                        confirm(lib3c_ui_progress.activities.get(0), values[1]);
                    else {
                        Log.w("3c.ui.progress", "Confirmation message should not be asked from background services: " + showUi + " / " + lib3c_ui_progress.activities.size());
                        setResult(null);
                    }
                    // the task may have been cancelled during the confirmation
                    if (isCancelled() && notificationId != 0) {
                        progressService.removeEntry(context, notificationId);
                        notificationId = 0;
                    }
                    break;
                default:
            }
        }
    }

    public final void updateNotification() {
        int id = notificationId;
        if (id != 0) {
            lib3c_progress_service service = progressService;
            ArrayList<lib3c_progress_service.ProgressEntry> entries = lib3c_progress_service.activeEntries;
            synchronized (entries) {
                int size = entries.size();
                for (int i = 0; i < size; i++) {
                    lib3c_progress_service.ProgressEntry entry = entries.get(i);
                    // Entries are matched by hashCode, the value onPreExecute stored in
                    // notificationId.
                    if (entry.hashCode() != id)
                        continue;
                    entry.progress1 = currentStep;
                    entry.max1 = totalSteps;
                    entry.type1 = progressType;
                    entry.progress2 = currentItem;
                    entry.max2 = totalItems;
                    entry.type2 = progressFlags;
                    // For UI entries, message, icon and title are copied here before the
                    // comparison below, so for them only a percent change gets past the early
                    // return.
                    if (entry.shown) {
                        entry.message = message;
                        entry.icon = icon;
                        if (title != null)
                            entry.title = title;
                        lib3c_progress_service.sendProgressUpdate(entry);
                    }
                    // Items take precedence when there is more than one; otherwise steps are used,
                    // and with neither the result is 100. Integer division truncates, so item 2 of
                    // 3 gives 66. If nothing changed, the method returns without touching the
                    // service.
                    int percent = 100;
                    if (totalItems > 1)
                        percent = currentItem * 100 / totalItems;
                    else if (totalSteps != 0)
                        percent = (int) ((long) currentStep * 100 / totalSteps);
                    // nothing changed, the notification stays as it is
                    if (entry.progress == percent
                            && (entry.title == null || entry.title.equals(title))
                            && (entry.message == null || entry.message.equals(message))
                            && entry.icon == icon)
                        return;
                    entry.message = message;
                    entry.icon = icon;
                    entry.progress = percent;
                    if (title != null)
                        entry.title = title;
                    // Each real change sends the start intent to the progress service again.
                    CompatUtils.startServiceCompat(context, new Intent(context.getApplicationContext(), service.getServiceClass()));
                    break;
                }
            }
        }
    }
}
