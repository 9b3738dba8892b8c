package lib3c.processes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.ui.Prefs;
import app.ui.ProcessList;

/**
 * The process exclusion update service, using a static ProcessList call to
 * reload exclusion lists for processes.
 */
public class lib3c_exclusion_update extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Prefs is initialised before the reload; the work is synchronous, so the service stops
        // itself and asks not to be restarted.
        Prefs.initPrefs(this);
        ProcessList.reloadLists();
        stopSelf();
        return START_NOT_STICKY;
    }
}
