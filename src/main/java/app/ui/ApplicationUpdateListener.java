package app.ui;

import android.content.Context;

import lib3c.ui.utils.lib3c_application_updated;

/**
 * Stateless update handler. Use the shared INSTANCE.
 */
public final class ApplicationUpdateListener implements UpdateHandler {
    public static final ApplicationUpdateListener INSTANCE = new ApplicationUpdateListener();

    @Override
    public final void onUpdate(Context context) {
        int version = lib3c_application_updated.version;
    }
}
