package app.ui;

import android.content.Context;

/**
 * Runs the application's own work after the package was replaced.
 */
public interface UpdateHandler {
    void onUpdated(Context context);
}
