package app.ui;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.ui.ga;
import app.ui.rb;
import app.ui.sb;
import app.ui.ub;

/**
 * Handles two message kinds on the supervisor map. Any other what value is left unhandled.
 */
public final class ServiceTimeoutCallback implements Handler.Callback
{
  // === Instance Fields ===
  public final ub supervisor;

  // === Constructors ===
  public ServiceTimeoutCallback(ub supervisor) {
    this.supervisor = supervisor;
  }

  // final handleMessage(Message) implementation
  @Override
  public final boolean handleMessage(Message msg) {
    switch(msg.what)
    {
      case 0:
        // Every read and write of supervisor.c is done while holding its lock.
        synchronized (supervisor.c) {
          rb k = (rb)msg.obj;
          sb sb = supervisor.c.get(k);
          // Removes the entry only when sb.b is empty. When sb.d is set, it first removes any
          // pending what=1 message for sb.f.
          if (sb != null && sb.b.isEmpty()) {
            if (sb.d) {
              sb.h.e.removeMessages(1, sb.f);
              sb.h.f.b(sb.h.d, sb);
              sb.d = false;
              sb.c = 2;
            }
            supervisor.c.remove(k);
          }
          return true;
        }
      case 1:
        synchronized (supervisor.c) {
          rb k = (rb)msg.obj;
          sb sb = supervisor.c.get(k);
          // The timeout path applies only while sb.c is 3.
          if (sb != null && sb.c == 3) {
            String className = String.valueOf(k);
            // 47 is the length of the fixed prefix below, so the builder does not grow.
            StringBuilder builder = new StringBuilder(className.length() + 47);
            builder.append("Timeout waiting for ServiceConnection callback ");
            builder.append(className);
            // The new Exception is logged only for its stack trace.
            Log.e("GmsClientSupervisor", builder.toString(), new Exception());
            ComponentName component = sb.g;
            if (component == null) {
              k.getClass();
              component = null;
            }
            // Falls back to k.b's package with class "unknown", so onServiceDisconnected always
            // gets a non-null component.
            if (component == null) {
              String packageName = k.b;
              ga.h(packageName);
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
