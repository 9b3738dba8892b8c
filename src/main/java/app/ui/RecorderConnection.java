/*
 * Gives callers a recorder interface. It first tries an in-process instance created by reflection,
 * then falls back to binding a recorder service, bundled if present or else in the external
 * package. After binding it waits up to one second for the connection callback and installs a
 * no-op stub if none arrived. disconnectRecorder unbinds only bound, non-local connections.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.lang.reflect.Constructor;

import lib3c.lib3c;

public class RecorderConnection implements ServiceConnection {
    /**
     * Set by the in-process instance, by onServiceConnected, or by the stub. It becomes null on
     * disconnect.
     */
    public RecorderInterface service;
    /**
     * True for the in-process instance, which makes disconnectRecorder a no-op.
     */
    public boolean local = false;

    public static RecorderConnection connectRecorder(Context context) {
        String str = lib3c.suVersion;
        boolean z = false;
        try {
            Constructor<?> constructor = Class.forName("lib3c.app.task_recorder.services.recorder_server").getConstructor();
            RecorderConnection recorderConnection = new RecorderConnection();
            recorderConnection.service = (RecorderInterface) constructor.newInstance();
            Log.d("3c.services", "Returning local recorder service!");
            recorderConnection.local = true;
            return recorderConnection;
        } catch (Exception unused) {
            Intent intent = new Intent("recorder");
            try {
                intent.setClass(context, Class.forName("lib3c.app.task_recorder.services.recorder_service"));
            } catch (ClassNotFoundException unused2) {
                Log.w("3c.services", "No internal remote recorder service");
                intent.setClassName(AppPackages.trPackage, "lib3c.app.task_recorder.services.recorder_service");
            }
            intent.setAction("connect");
            RecorderConnection recorderConnection = new RecorderConnection();
            Log.v("3c.services", "Binding to remote recorder service");
            try {
                z = context.getApplicationContext().bindService(intent, recorderConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e("3c.services", "Failed to bind to service " + intent, e);
            }
            // A bind that returned false or threw yields null.
            if (!z) {
                Log.w("3c.services", "Failed to bind to remote service");
                return null;
            }
            try {
                // onServiceConnected arrives on the main thread, so a call from the main thread
                // can only time out here. A notify that comes before the wait is still caught by
                // the null check.
                synchronized (recorderConnection) {
                    recorderConnection.wait(1000L);
                    if (recorderConnection.service == null) {
                        Log.e("3c.services", "Failed to connect - use dummy recorder service");
                        recorderConnection.service = new RecorderInterface.Stub() {
                            @Override
                            public void setRecordingMode(String i) {
                            }
                        };
                    }
                }
            } catch (InterruptedException unused3) {
                // When interrupted, service may still be null.
                Log.e("3c.services", StringUtils.startBuilder("Failed to receive remote service ").append(recorderConnection.service).toString());
            }
            Log.v("3c.services", "Binded to remote recorder service");
            return recorderConnection;
        }
    }

    public static void disconnectRecorder(Context context, RecorderConnection recorderConnection) {
        if (context == null || recorderConnection == null || recorderConnection.local) {
            return;
        }
        Log.v("3c.services", "Unbinding from remote recorder service");
        try {
            context.getApplicationContext().unbindService(recorderConnection);
        } catch (Exception e) {
            Log.e("3c.services", "Failed to unbind to service " + recorderConnection, e);
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.v("3c.services", "Connected to remote recorder service");
        RecorderInterface recorder;
        if (iBinder == null) {
            recorder = null;
        } else {
            // In the same process the binder returns the local object directly. Otherwise a Proxy
            // wraps it for cross-process calls.
            IInterface localInterface = iBinder.queryLocalInterface("lib3c.services.recorder_interface");
            recorder = localInterface != null && localInterface instanceof RecorderInterface ? (RecorderInterface) localInterface : new RecorderInterface.Stub.Proxy(iBinder);
        }
        this.service = recorder;
        synchronized (this) {
            notify();
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        Log.w("3c.services", "Disconnected from remote recorder service");
        this.service = null;
        synchronized (this) {
            // Wakes a connectRecorder that is still waiting, which then installs the stub because
            // service is null.
            notify();
        }
    }
}
