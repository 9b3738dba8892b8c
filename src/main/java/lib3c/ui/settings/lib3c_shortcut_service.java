/*
 * Keeps a foreground notification that opens the user's configured shortcut. refreshShortcut
 * enables or disables the boot receiver to match the preference and starts the service in both
 * cases. onStartCommand initialises the context and preferences and wraps doShortcutStuff in a
 * SafeThread. doShortcutStuff removes any notification posted earlier and then either stops the
 * service, when no shortcut is set, or builds and posts a new one. The static notificationId links
 * successive runs.
 */
package lib3c.ui.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import app.ui.FileOps;
import app.ui.SafeThread;
import app.ui.CompatUtils;
import app.ui.StringUtils;
import app.ui.Prefs;
import app.ui.Shortcut;
import app.ui.UiUtils;

import ccc71.um.R;

import lib3c.lib3c;

public class lib3c_shortcut_service extends Service {
    /**
     * -1 means that no shortcut notification is currently posted; otherwise it holds the ID that
     * the next run must cancel.
     */
    public static int notificationId = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lib3c.initContext(this);
        Log.w("3c.ui", "lib3c_shortcut_service - service starting now!");
        Prefs.initPrefs(this);
        new SafeThread() {
            @Override
            public void runThread() {
                doShortcutStuff(lib3c_shortcut_service.this);
            }
        };
        Log.w("3c.ui", "lib3c_shortcut_service - service completed!");
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Refresh shortcut
     * 
     * @param context the Context
     * @return true if displayed
     */
    static public boolean refreshShortcut(Context context) {
        // The service is started in both branches. When no shortcut is set, its own run finds -1,
        // removes any old notification and stops itself. The method returns true only when a
        // shortcut is configured.
        if (Prefs.getNotificationShortcut(context) != -1) {
    		lib3c_shortcut_receiver receiver = new lib3c_shortcut_receiver();
            ComponentName component = new ComponentName(context, lib3c_shortcut_receiver.class);
            context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            CompatUtils.startServiceCompat(context, new Intent(context, lib3c_shortcut_service.class));
            return true;
        }
        else {
    		lib3c_shortcut_receiver receiver = new lib3c_shortcut_receiver();
            ComponentName component = new ComponentName(context, lib3c_shortcut_receiver.class);
            context.getPackageManager().setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            CompatUtils.startServiceCompat(context, new Intent(context, lib3c_shortcut_service.class));
            return false;
        }
    }

    /**
     * Refresh shortcut
     * 
     * @param context the Context
     */
    static private void doShortcutStuff(Context context) {
        // -1 means that no shortcut is configured.
        int id = Prefs.getNotificationShortcut(context);
        if (id == -1) {
            if (notificationId != -1) {
                Log.d("3c.ui", "Removing shortcut notification because of invalid ID");
                ((Service)context).stopForeground(true);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(notificationId);
                }
            }
            Log.d("3c.ui", "No shortcut notification defined, no need for service");
            ((Service)context).stopSelf();
            return;
        }

        UiUtils.initShortcuts(context);
        Shortcut shortcut = UiUtils.findShortcut(id);
        String title;
        String text;
        boolean hidden;
        // From Android O on, the hidden preference is ignored and the notification is always shown
        // normally.
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            hidden = false;
        }
        else {
            hidden = Prefs.getSharedPreferences().getBoolean(context.getString(R.string.PREFSKEY_NOTIF_HIDDEN), false);
        }

        // The previous notification is taken down before a new one is built, so at most one
        // remains.
        if (notificationId != -1) {
            Log.d("3c.ui", "Removing old shortcut notification");
            ((Service)context).stopForeground(true);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(notificationId);
            }
        }

        // a negative icon marks a hidden notification
        int icon;
        // Before Lollipop, or when the shortcut has no plain icon, the colour icon is used
        // instead. With hidden set, an icon of 5 becomes -5.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (shortcut.icon != 0)) {
            icon = shortcut.icon;
            if (hidden) icon = -icon;
        }
        else {
            icon = shortcut.colorIcon;
            if (hidden) icon = -icon;
        }
        Log.d("3c.ui", StringUtils.startBuilder("Starting foreground notification for ID ").append(shortcut.id).toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = null;
        }
        else {
            text = context.getString(R.string.app_name);
        }
        title = shortcut.title;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setAutoCancel(false)
        .setOngoing(true)
        .setOnlyAlertOnce(true);

        // A hidden or negative icon gives the notification minimum priority.
        builder.setPriority(hidden || icon < 0 ? NotificationCompat.PRIORITY_MIN : NotificationCompat.PRIORITY_DEFAULT);

        // The sign only marks hidden, so its absolute value is the real resource. A 0 falls back
        // to the app drawable.
        int smallIcon = icon < 0 ? -icon : icon;
        if (smallIcon == 0) smallIcon = R.drawable.ic_ccc;
        builder.setSmallIcon(smallIcon);

        int fgColor = Prefs.getAccentColor();
        // When coloured icons are off, the bits in this mask are cleared from the accent colour.
        if (!Prefs.useColoredIcon()) fgColor &= ~0x7f7f7f;
        builder.setColor(fgColor);

        PendingIntent intent = PendingIntent.getActivity(context, 1, UiUtils.createShortcutIntent(context, UiUtils.findShortcut(shortcut.id)), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        if (title != null) builder.setContentTitle(title);
        if (text != null) builder.setContentText(text);
        if (icon >= 0) {
            builder.setWhen(System.currentTimeMillis());
            builder.setLargeIcon(null);
        }
        builder.setWhen(0);
        builder.setShowWhen(false);
        // Hidden or negative-icon notifications go to the "hidden" channel and all others to
        // "general".
        FileOps.setNotificationChannel(context, builder, !hidden && icon >= 0 ? "general" : "hidden");

        Log.d("3c.ui", "Building notification now");

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_GROUP_SUMMARY;
        // The posted ID is this fixed value, whatever the shortcut's ID is. notificationId records
        // it below so that the next run cancels the right notification.
        id = 10101;

        StringBuilder msg = StringUtils.startBuilder("Adding notification (shortcut) ID ").append(id).append(" for ");
        StringUtils.appendAll(msg, shortcut.title, " - ", text, " / ");
        Log.w("3c.ui", msg.append(icon).append(" - ").append(shortcut.id).toString());
        // From Android N on, an existing foreground notification is detached before
        // startForeground posts the new one.
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
            ServiceCompat.stopForeground((Service) context, ServiceCompat.STOP_FOREGROUND_DETACH);
        }
        notificationId = id;
        ((Service)context).startForeground(id, notification);
    }
}
