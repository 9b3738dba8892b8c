package lib3c.service.auto_kill;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

/**
 * Starts a force-stop: opens the app-details screen of the package given as "package_name" and
 * leaves the click to lib3c_force_stop_accessibility, which answers through replyMessenger.
 */
public class lib3c_force_stop_service extends Service {
    /**
     * The package being force-stopped, or null when none is.
     */
    public static String purposePackage;
    /**
     * The bound client's messenger, given by the message a ServiceConnector sends on connect.
     */
    public static Messenger replyMessenger;

    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            replyMessenger = msg.replyTo;
            return true;
        }
    }));

    /**
     * Tells the client the force-stop is over, and clears the package.
     */
    public static void reply() {
        purposePackage = null;
        if (replyMessenger != null) {
            try {
                replyMessenger.send(Message.obtain());
            } catch (Exception e) {
                Log.w("3c.auto_kill", "Failed to reply to force-stop client", e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        replyMessenger = null;
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pkg = intent != null ? intent.getStringExtra("package_name") : null;
        if (pkg != null) {
            purposePackage = pkg;
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                startActivity(details);
            } catch (Exception e) {
                Log.e("3c.auto_kill", "Failed to open app details of " + pkg, e);
                reply();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
