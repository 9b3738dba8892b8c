package app.ui;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Handles two message kinds on the supervisor map. Any other what value is left unhandled.
 */
public final class ServiceTimeoutCallback implements Handler.Callback
{
  // === Instance Fields ===
  public final ServiceConnectionManagerImpl supervisor;

  // === Constructors ===
  public ServiceTimeoutCallback(ServiceConnectionManagerImpl supervisor) {
    this.supervisor = supervisor;
  }

  // final handleMessage(Message) implementation
  @Override
  public final boolean handleMessage(Message msg) {
    switch(msg.what)
    {
      case 0:
        // Every read and write of supervisor.connections is done while holding its lock.
        synchronized (supervisor.connections) {
          ServiceConfig config = (ServiceConfig)msg.obj;
          ConnectionStatus status = supervisor.connections.get(config);
          // Removes the entry only when status.bound is empty. When status.bindRequested is set, it first removes any
          // pending what=1 message for status.config.
          if (status != null && status.bound.isEmpty()) {
            if (status.bindRequested) {
              status.manager.handler.removeMessages(1, status.config);
              status.manager.context.unbindService(status);
              status.bindRequested = false;
              status.state = 2;
            }
            supervisor.connections.remove(config);
          }
          return true;
        }
      case 1:
        synchronized (supervisor.connections) {
          ServiceConfig config = (ServiceConfig)msg.obj;
          ConnectionStatus status = supervisor.connections.get(config);
          // The timeout path applies only while status.state is 3.
          if (status != null && status.state == 3) {
            String className = String.valueOf(config);
            // 47 is the length of the fixed prefix below, so the builder does not grow.
            StringBuilder builder = new StringBuilder(className.length() + 47);
            builder.append("Timeout waiting for ServiceConnection callback ");
            builder.append(className);
            // The new Exception is logged only for its stack trace.
            Log.e("GmsClientSupervisor", builder.toString(), new Exception());
            ComponentName component = status.component;
            if (component == null) {
              config.getClass();
              component = null;
            }
            // Falls back to package config.packageName with class "unknown", so onServiceDisconnected always
            // gets a non-null component.
            if (component == null) {
              String packageName = config.packageName;
              Checks.checkNotNull(packageName);
              component = new ComponentName(packageName, "unknown");
            }
            status.onServiceDisconnected(component);
          }
          return true;
        }
      default:
        // Returning false lets the Handler process messages this callback does not handle.
        return false;
    }
  }
}
