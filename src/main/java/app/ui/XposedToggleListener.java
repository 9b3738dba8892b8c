/*
 * Forwards a yes/no dialog answer to a listener, ignoring the answer itself: the callback, when
 * present, gets true only if the settings are enabled and not pending.
 */
package app.ui;

import lib3c.controls.xposed.lib3c_controls_xposed;

public final class XposedToggleListener implements YesNoDialog.Callback {

    public final app.ui.XposedSettings settings;
    public final AbstractActionListener callback;

    public XposedToggleListener(app.ui.XposedSettings settings, AbstractActionListener callback) {
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean yes) {
        if (callback != null) {
            callback.onChanged(settings.enabled && !settings.pending);
        }
    }
}
