package app.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Profile handler used when no profile class is available: the configuration is kept as given
 * and nothing is scheduled.
 */
public class DefaultProfileHandler implements EventScheduler {
    @Override
    public Profile updateItem(Context context, Profile p) {
        return p;
    }

    @Override
    public void scheduleItem(Context context, Profile p, long now, boolean restart) {
    }

    @Override
    public void notifyItem(Context context, Profile p) {
    }

    @Override
    public void scheduleAlarm(Context context, long when, String tag) {
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
    }
}
