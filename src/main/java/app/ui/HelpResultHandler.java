/*
 * Yes/no dialog callback for a help task. A yes answer opens the task's output entry in the given
 * activity through FileOps.openEntry with a null third argument; a no answer does nothing. Both
 * references are fixed at construction.
 */
package app.ui;

import android.app.Activity;

import lib3c.ui.settings.fragments.lib3c_help_fragment;

public final class HelpResultHandler implements YesNoDialog.Callback {
    public final Activity activity;
    public final lib3c_help_fragment.HelpTask helpFragment;

    public HelpResultHandler(lib3c_help_fragment.HelpTask helpFragment, Activity activity) {
        this.helpFragment = helpFragment;
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean result) {
        lib3c_help_fragment.HelpTask helpFragment = this.helpFragment;
        Activity activity = this.activity;
        if (result) {
            ProgressTask task = helpFragment;
            FileOps.openEntry(activity, helpFragment.output, null);
        }
    }
}
