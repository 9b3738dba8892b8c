/*
 * Dialog callback that recreates the held activity on any result, without looking at whether the
 * answer was yes or no.
 */
package app.ui;

import android.app.Activity;

public final class ActivityRecreateListener implements YesNoDialog.Callback {
    public final Activity activity;

    public ActivityRecreateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean yesResult) {
        activity.recreate();
    }
}
