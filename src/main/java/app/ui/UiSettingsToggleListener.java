/*
 * Moves files after a yes/no dialog, but only when the user answers yes.
 */
package app.ui;

import lib3c.ui.settings.lib3c_ui_settings;

public final class UiSettingsToggleListener implements YesNoDialog.Callback {
    public final lib3c_ui_settings settings;
    public final FileEntry source;
    public final FileEntry target;

    public UiSettingsToggleListener(lib3c_ui_settings settings, FileEntry source, FileEntry target) {
        this.settings = settings;
        this.source = source;
        this.target = target;
    }

    @Override
    public void onResult(boolean isPositive) {
        if (isPositive) {
            // Arguments are passed as target, source, settings, the reverse of the constructor's
            // file order.
            new MoveFilesTask(this.target, this.source, this.settings).executeUI();
        }
    }
}
