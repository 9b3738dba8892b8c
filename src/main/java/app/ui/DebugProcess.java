/*
 * Wraps a started Process and keeps its standard streams, so callers can write input and read
 * output and errors. terminate destroys the process and closes all three streams. waitForExit
 * blocks for the exit code, returning 255 when there is no process or the wait fails.
 */
package app.ui;

import android.util.Log;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

public class DebugProcess {
   public Process process;
   /**
    * Process.getOutputStream feeds the process's standard input, hence this field's name.
    */
   public OutputStream stdin;
   public InputStream stdout;
   public InputStream stderr;

   public DebugProcess(Process proc) {
      this.process = proc;
      this.stdin = this.process.getOutputStream();
      this.stdout = this.process.getInputStream();
      this.stderr = this.process.getErrorStream();
      Log.w("3c.lib", "Registered debug process " + this.process);
   }

   public void terminate() {
      if (this.process != null) {
         try {
            Log.w("3c.lib", "Terminating process " + this.process);
            if (this.process != null) {
               this.process.destroy();
            }
         } catch (Throwable e) {
            Log.e("3c.lib", "Failed terminating process " + this.process);
         }

         this.process = null;
      }

      // Streams are closed even when the process was already cleared, and every close failure is
      // swallowed, so terminate can be called more than once without throwing.
      Closeable stream = this.stdout;
      try {
         stream.close();
      } catch (Exception e) {
         // ignored
      }

      stream = this.stdin;
      try {
         stream.close();
      } catch (Exception e) {
         // ignored
      }

      stream = this.stderr;
      try {
         stream.close();
      } catch (Exception e) {
         // ignored
      }
   }

   public int waitForExit() {
      if (this.process != null) {
         try {
            return this.process.waitFor();
         } catch (Throwable e) {
            Log.w("3c.lib", "Error waiting for native process to end", e);
            // A failed wait tears the process down, so any later waitForExit also returns 255.
            this.terminate();
         }
      }

      return 255;
   }
}
