package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Small UI helpers: resource colours, opening a folder in a file explorer, notification channels.
 */
public class ColorUtil {
    /**
     * Set once the debug options are on; the support page then hides their entry.
     */
    public static ColorUtil instance;

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Opens folder in a file explorer. callback gets whether one was started, and the folder.
     */
    public static void handleFolder(Context context, final FileEntry folder, final ResultCallback callback) {
        FileOps.view(context, folder, false, new AbstractActionListener() {
            @Override
            public void onChanged(boolean opened) {
                callback.onResult(opened, folder);
            }
        });
    }

    /**
     * Creates the channel id when it does not exist yet (Android 8 and later), "hidden" at minimum
     * importance.
     */
    public static void ensureChannel(Context context, NotificationManager manager, String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(id) == null) {
            int importance = id.equals("hidden") ? NotificationManager.IMPORTANCE_MIN : NotificationManager.IMPORTANCE_LOW;
            manager.createNotificationChannel(new NotificationChannel(id, id, importance));
        }
    }
}
