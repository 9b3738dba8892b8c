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
          ServiceConfig k = (ServiceConfig)msg.obj;
          ConnectionStatus sb = supervisor.connections.get(k);
          // Removes the entry only when sb.bound is empty. When sb.bindRequested is set, it first removes any
          // pending what=1 message for sb.config.
          if (sb != null && sb.bound.isEmpty()) {
            if (sb.bindRequested) {
              sb.manager.handler.removeMessages(1, sb.config);
              sb.manager.context.unbindService(sb);
              sb.bindRequested = false;
              sb.state = 2;
            }
            supervisor.connections.remove(k);
          }
          return true;
        }
      case 1:
        synchronized (supervisor.connections) {
          ServiceConfig k = (ServiceConfig)msg.obj;
          ConnectionStatus sb = supervisor.connections.get(k);
          // The timeout path applies only while sb.state is 3.
          if (sb != null && sb.state == 3) {
            String className = String.valueOf(k);
            // 47 is the length of the fixed prefix below, so the builder does not grow.
            StringBuilder builder = new StringBuilder(className.length() + 47);
            builder.append("Timeout waiting for ServiceConnection callback ");
            builder.append(className);
            // The new Exception is logged only for its stack trace.
            Log.e("GmsClientSupervisor", builder.toString(), new Exception());
            ComponentName component = sb.component;
            if (component == null) {
              k.getClass();
              component = null;
            }
            // Falls back to package k.packageName with class "unknown", so onServiceDisconnected always
            // gets a non-null component.
            if (component == null) {
              String packageName = k.packageName;
              Checks.checkNotNull(packageName);
              component = new ComponentName(packageName, "unknown");
            }
            sb.onServiceDisconnected(component);
          }
          return true;
        }
      default:
        // Returning false lets the Handler process messages this callback does not handle.
        return false;
    }
  }
}
