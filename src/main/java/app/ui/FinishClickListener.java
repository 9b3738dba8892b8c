/*
 * Click listener that finishes the lib3c_versioning activity it was built with, whichever view was
 * clicked.
 */
package app.ui;

import android.view.View;

import lib3c.ui.settings.activities.lib3c_versioning;

/** Finishes the activity on click */
public final class FinishClickListener implements View.OnClickListener {
    public final lib3c_versioning activity;

    public FinishClickListener(final lib3c_versioning activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
