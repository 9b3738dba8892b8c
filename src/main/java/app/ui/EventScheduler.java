/*
 * Declares per-profile hooks to update, schedule and notify an item, plus setting a tagged alarm
 * for a time and handling a received Intent.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

public interface EventScheduler {

    Profile updateItem(Context context, Profile p);

    void scheduleItem(Context context, Profile p, long now, boolean restart);

    void notifyItem(Context context, Profile p);

    void scheduleAlarm(Context context, long when, String tag);

    void handleIntent(Context context, Intent intent);
}
