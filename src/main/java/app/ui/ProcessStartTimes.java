/*
 * Computes two wall-clock start times at construction, each by subtracting whole seconds from the
 * current calendar time. Boot time comes from the elapsed realtime clock. Kernel start time comes
 * from the first number in /proc/uptime. When that file can't be read or doesn't split into
 * exactly two fields, the kernel start time falls back to the boot time. Both outcomes are logged.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class ProcessStartTimes {

   public final long bootTimeMillis;

   public final long kernelStartTimeMillis;

   public ProcessStartTimes() {
      long elapsed = SystemClock.elapsedRealtime();
      SystemClock.uptimeMillis();
      Calendar bootCalendar = Calendar.getInstance();
      // Elapsed time includes deep sleep, so subtracting it from now gives the boot wall-clock
      // time. For example, 90,500 ms subtracts 90 seconds.
      bootCalendar.add(Calendar.SECOND, (int)(-elapsed / 1000L));
      this.bootTimeMillis = bootCalendar.getTimeInMillis();
      String uptime = FileFactory.readFirstLine("/proc/uptime");
      if(uptime != null) {
         // /proc/uptime holds uptime and idle seconds separated by spaces, e.g. "3600.52 7000.10"
         // gives 3600 s after truncation to long.
         String[] parts = uptime.split(" +");
         if(parts.length == 2) {
            long uptimeSeconds = (long)Float.parseFloat(parts[0]);
            Calendar kernelCalendar = Calendar.getInstance();
            kernelCalendar.add(Calendar.SECOND, (int)(-uptimeSeconds));
            this.kernelStartTimeMillis = kernelCalendar.getTimeInMillis();
            Log.d("3c.processes", "Got start times " + FormatUtils.fileDateFormat.format(new Date(this.kernelStartTimeMillis)) + " since " + FormatUtils.formatDuration(uptimeSeconds));
            Log.d("3c.processes", "Got real start times " + FormatUtils.fileDateFormat.format(new Date(this.bootTimeMillis)) + " since " + FormatUtils.formatDuration(SystemClock.elapsedRealtime() / 1000L));
            // Returning here skips the fallback below; the final field must be assigned exactly
            // once.
            return;
         }

         // A line with the wrong field count logs this error and then also reaches the fallback.
         Log.e("3c.processes", "Cannot parse kernel uptime " + parts.length + " / \"" + uptime + "\"");
      }

      Log.e("3c.processes", "Failed to get kernel uptime, using Android uptime");
      // Without a kernel uptime, both fields hold the same boot time.
      this.kernelStartTimeMillis = this.bootTimeMillis;
   }
}
