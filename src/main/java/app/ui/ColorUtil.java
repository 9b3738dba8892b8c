package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import ccc71.um.R;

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
    public static void handleFolder(Context context, FileEntry folder, ResultCallback callback) {
        boolean opened = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(folder.getUri(), "resource/folder");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            opened = true;
        } catch (Exception e) {
            Log.w("3c.ui", "No explorer for " + folder.getPath(), e);
            UiUtils.showToastResId(context, R.string.text_op_failed, false);
        }
        callback.onResult(opened, folder);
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
