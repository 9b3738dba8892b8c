package app.ui;

import android.os.SystemClock;
import android.util.Log;

import java.text.DateFormat;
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
      // /proc/uptime holds two space-separated numbers, and the first is the number of seconds
      // since the kernel started.
      String uptime = FileFactory.readFirstLine("/proc/uptime");
      if(uptime != null) {
         String[] parts = uptime.split(" +");
         if(parts.length == 2) {
            // The fraction is cut off, so 1234.56 counts as 1234 seconds. A non-numeric field
            // throws out of the constructor.
            long uptimeSeconds = (long)Float.parseFloat(parts[0]);
            Calendar kernelCalendar = Calendar.getInstance();
            kernelCalendar.add(Calendar.SECOND, (int)(-uptimeSeconds));
            this.kernelStartTimeMillis = kernelCalendar.getTimeInMillis();
            StringBuilder builder = StringUtils.startBuilder("Got start times ");
            Date startDate = new Date(this.kernelStartTimeMillis);
            DateFormat dateFormat = FormatUtils.fileDateFormat;
            String startText = dateFormat.format(startDate);
            builder = builder.append(startText).append(" since ");
            String uptimeText = FormatUtils.formatDuration(uptimeSeconds);
            builder = builder.append(uptimeText);
            String message = builder.toString();
            Log.d("3c.processes", message);
            StringBuilder realBuilder = (new StringBuilder()).append("Got real start times ");
            String bootText = dateFormat.format(new Date(this.bootTimeMillis));
            StringBuilder realSince = realBuilder.append(bootText).append(" since ");
            long elapsedSeconds = SystemClock.elapsedRealtime() / 1000L;
            String elapsedText = FormatUtils.formatDuration(elapsedSeconds);
            String realMessage = realSince.append(elapsedText).toString();
            Log.d("3c.processes", realMessage);
            // This return is required. Without it, the fallback below would assign the final field
            // a second time.
            return;
         }

         StringBuilder errorBuilder = StringUtils.startBuilder("Cannot parse kernel uptime ");
         int partCount = parts.length;
         String errorMessage = errorBuilder.append(partCount).append(" / \"").append(uptime).append("\"").toString();
         Log.e("3c.processes", errorMessage);
      }

      Log.e("3c.processes", "Failed to get kernel uptime, using Android uptime");
      // Used when the file is unreadable or does not have exactly two fields. Both start times are
      // then equal.
      this.kernelStartTimeMillis = this.bootTimeMillis;
   }
}
