/*
 * Turns one progress entry into a foreground notification in two steps. doInBackground builds it
 * from the params array, whose first item must be a ProgressEntry and whose second must be an
 * Integer count. onPostExecute hands the result to the service's startForeground, and because the
 * id is fixed, each run replaces the same notification.
 */
package app.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import lib3c.ui.progress.lib3c_progress_service;
import lib3c.ui.progress.lib3c_ui_progress;

/**
 * Builds the progress notification of an entry (params: entry, entry count) and makes the service
 * foreground with it. A tap opens the progress screen again.
 */
public final class NotificationTask extends BackgroundTask<Object, Void, Notification> {
    public static final int NOTIFICATION_ID = 10102;
    public final lib3c_progress_service service;

    public NotificationTask(lib3c_progress_service service) {
        this.service = service;
    }

    @Override
    public Notification doInBackground(Object... params) {
        lib3c_progress_service.ProgressEntry nfo = (lib3c_progress_service.ProgressEntry) params[0];
        int count = (Integer) params[1];

        // The extras copy the entry's fields so the progress screen can rebuild its view; NEW_TASK
        // is needed because the activity is started from a service context.
        Intent intent = new Intent(service.getApplicationContext(), lib3c_ui_progress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ccc71.progress.cancellable", nfo.cancellable);
        intent.putExtra("ccc71.progress.icon", nfo.icon);
        intent.putExtra(Intent.EXTRA_TITLE, nfo.title);
        intent.putExtra("ccc71.progress.msg", nfo.message);
        intent.putExtra("ccc71.progress.ui", service.getUiType());
        intent.putExtra("ccc71.progress.indeterminate", nfo.indeterminate);
        intent.putExtra("ccc71.background.activity_id", nfo.hashCode());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap shows the latest entry. The bar runs from 0 to 100, and when
        // indeterminate is true the progress value is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSmallIcon(nfo.icon)
                .setContentTitle(nfo.title)
                .setContentText(nfo.message)
                .setProgress(100, nfo.progress, nfo.indeterminate)
                .setContentIntent(PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Example: 3 entries show the badge 3, while a single entry shows none.
        if (count > 1)
            builder.setNumber(count);
        if (nfo.startTime != null)
            builder.setWhen(nfo.startTime.getTime());
        FileOps.setNotificationChannel(service, builder, "general");
        return builder.build();
    }

    @Override
    public void onPostExecute(Notification notification) {
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
