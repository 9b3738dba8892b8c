/*
 * Shared singleton UpdateHandler whose onUpdated does nothing, ignoring every update notification.
 */
package app.ui;

import android.content.Context;

public final class ApplicationUpdateListener implements UpdateHandler {
    public static final ApplicationUpdateListener INSTANCE = new ApplicationUpdateListener();

    @Override
    public final void onUpdated(Context context) {
    }
}
