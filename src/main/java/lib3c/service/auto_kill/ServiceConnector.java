package lib3c.service.auto_kill;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

/**
 * Connection to lib3c_force_stop_service: on connect it hands over its reply messenger, and
 * replied turns true once the service answers. The callback, if any, runs on the reply.
 */
public class ServiceConnector implements ServiceConnection {
    public final Runnable callback;
    public volatile boolean replied;
    public final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            replied = true;
            if (callback != null) {
                callback.run();
            }
            return true;
        }
    }));

    public ServiceConnector(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Message msg = Message.obtain();
        msg.replyTo = replyTo;
        try {
            new Messenger(service).send(msg);
        } catch (Exception e) {
            Log.w("3c.auto_kill", "Failed to reach force-stop service", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
