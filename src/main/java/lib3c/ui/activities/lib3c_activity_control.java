/*
 * Tracks live activities in a static singleton with two lists, running and pending, so that all of
 * them can be recreated at once. addActivity puts an activity in running, moveToPending shifts it
 * to pending, removePendingActivity drops it from pending, and recreateActivities calls recreate
 * on both lists.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class lib3c_activity_control {
    public ArrayList<Activity> runningActivities;
    public ArrayList<Activity> pendingActivities;

    /**
     * Every static method returns without effect while this is null, so createInstance must run
     * first.
     */
    public static lib3c_activity_control instance;

    /**
     * Replaces any earlier instance, so activities tracked by the old one are no longer seen.
     */
    public static void createInstance() {
        instance = new lib3c_activity_control();
        Log.v("3c.ui", "New activity control " + instance);
    }

    public lib3c_activity_control() {
        runningActivities = new ArrayList<>();
        pendingActivities = new ArrayList<>();
    }

    public static void addActivity(Activity activity) {
        // Checked before the instance, so a finishing activity is only logged and never tracked.
        if (activity.isFinishing()) {
            Log.v("3c.ui", "Not adding finishing activity " + activity.getClass().getSimpleName());
            return;
        }
        if (instance == null)
            return;
        // There is no duplicate check, so an activity added twice is listed twice.
        instance.runningActivities.add(activity);
        Log.v("3c.ui", "Total activities (add):" + instance.runningActivities.size() + " / " + instance.pendingActivities.size());
    }

    public static void moveToPending(Activity activity) {
        if (instance == null)
            return;
        // Pending holds each activity once, and removing it from running does nothing if it was
        // never there.
        if (!instance.pendingActivities.contains(activity))
            instance.pendingActivities.add(activity);
        instance.runningActivities.remove(activity);
        Log.v("3c.ui", "Total activities (remove):" + instance.runningActivities.size() + " / " + instance.pendingActivities.size());
    }

    public static void removePendingActivity(Activity activity) {
        if (instance == null)
            return;
        instance.pendingActivities.remove(activity);
        Log.v("3c.ui", "Pending activities (finish):" + instance.runningActivities.size() + " / " + instance.pendingActivities.size());
    }

    public static void recreateActivities() {
        if (instance == null)
            return;
        Log.w("3c.ui", "Recreating " + instance.pendingActivities.size() + " unfinished activities and " + instance.runningActivities.size() + " running activity(ies)");
        // Pending activities are recreated before running ones, and null or finishing entries are
        // skipped. For example, two pending and one running, none finishing, give three recreate
        // calls.
        for (int i = 0, n = instance.pendingActivities.size(); i < n; i++) {
            Activity activity = instance.pendingActivities.get(i);
            if (activity == null || activity.isFinishing())
                continue;
            Log.w("3c.ui", "Recreating " + activity);
            activity.recreate();
        }
        for (int i = 0, n = instance.runningActivities.size(); i < n; i++) {
            Activity activity = instance.runningActivities.get(i);
            if (activity == null || activity.isFinishing())
                continue;
            Log.w("3c.ui", "Recreating " + activity);
            activity.recreate();
        }
    }
}
