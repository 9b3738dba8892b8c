/*
 * Stores schedules in the schedule table, with one row per schedule holding the schedule's string
 * form. addSchedule writes a row and puts the new row id into the config. getSchedules parses
 * every row back into a ScheduleConfig and moves the Boot schedule to the front.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class ScheduleTable extends CountedDatabase {
   public ScheduleTable(Context context) {
      super(context, new ScheduleDatabaseSchema());
   }

   public void addSchedule(ScheduleConfig config) {
      try {
         Log.d("3c.tasker", "lib3c_schedule_table.addSchedule(" + config + ")");
         ContentValues values = new ContentValues();
         values.put("schedule", config.toString());
         // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is
         // stored in lastRunTime.
         long rowId = this.getDB().insert("schedule", null, values);
         config.lastRunTime = rowId;
      } catch (Exception e) {
         Log.e("3c.tasker", "Failed to add schedule " + config, e);
      }

   }

   public ArrayList<ScheduleConfig> getSchedules() {
      ArrayList<ScheduleConfig> list = new ArrayList<>();

      try {
         Cursor cursor = this.getDB().query("schedule", null, null, null, null, null, null);
         ScheduleConfig bootSchedule = null;
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               do {
                  ScheduleConfig config = new ScheduleConfig(cursor.getString(cursor.getColumnIndex("schedule")));
                  config.lastRunTime = cursor.getLong(cursor.getColumnIndex("id"));
                  // Only the last Boot row read is kept, and it is held back so that it can be
                  // inserted at index 0 after the loop.
                  if (config.type == ScheduleConfig.ScheduleType.Boot) {
                     bootSchedule = config;
                  } else {
                     list.add(config);
                  }
               } while (cursor.moveToNext());
            }

            cursor.close();
         }

         // The boot schedule is always listed first
         if (bootSchedule != null) {
            list.add(0, bootSchedule);
            return list;
         }
      } catch (Exception e) {
      }

      // A failure while reading returns whatever was collected before it, without the held-back
      // Boot schedule.
      return list;
   }
}
