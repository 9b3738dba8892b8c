/*
 * Yes/no dialog callback that starts a ResetAsksTask for the stored fragment and settings when the
 * answer is yes. A no answer does nothing.
 */
package app.ui;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class GeneralToggleListener implements YesNoDialog.Callback {
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;

    public GeneralToggleListener(lib3c_general_fragment fragment, lib3c_ui_settings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public final void onResult(boolean flag) {
        lib3c_general_fragment lib3c_general_fragment = this.fragment;
        lib3c_ui_settings lib3c_ui_settings = this.settings;
        // getClass() throws a NullPointerException here if the fragment is null, before any task
        // is started.
        lib3c_general_fragment.getClass();
        if (flag) {
            new ResetAsksTask(lib3c_general_fragment, lib3c_ui_settings).execute(new Void[0]);
        }
    }
}
