/*
 * Sends schedule strings to lib3c_task_receiver as a broadcast extra under "ccc71.at.schedules",
 * then checks three things: the alarm it re-arms, the runs recorded by the lib3c_tasker test
 * runner, and the schedule row left in ScheduleTable. The receiver finishes its work off the main
 * thread, so each test waits through Idle.until on a visible effect before asserting. That effect
 * is either a scheduled alarm or the boot receiver being disabled. store saves a schedule the way
 * the app does and reads it back so the row has its id. setUp empties the shared static state
 * before each test.
 */
package lib3c.service.tasker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

import app.ui.Idle;
import app.ui.ScheduleConfig;
import app.ui.ScheduleTable;
import app.ui.TestStatics;
import lib3c.service.boot.lib3c_boot_receiver;
import lib3c.ui.lib3c_tasker;

@RunWith(RobolectricTestRunner.class)
public class TaskerTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        TestStatics.reset();
        // runs is a static list on the test runner, so it must be emptied or runs from earlier
        // tests would be counted.
        lib3c_tasker.runs.clear();
        app = RuntimeEnvironment.getApplication();
        // The shadow exposes peekNextScheduledAlarm, which is the only way these tests see what
        // the receiver armed.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void dailyScheduleReArmsAlarmAtNextRunDate() throws Exception {
        ScheduleConfig daily = store(false);
        String[] specs = {daily.toString()};
        // The receiver gets the stored schedule serialized by toString, the same form it later
        // puts back into the alarm's intent.
        app.sendBroadcast(new Intent(app, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", specs));

        ShadowAlarmManager.ScheduledAlarm alarm = waitForAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // store sets the time two hours ahead at minute 0, so the trigger must equal that
        // schedule's own next run date.
        assertEquals(daily.nextRunDate().getTime(), alarm.triggerAtTime);
        // The pending intent carries the same spec array, so the next alarm delivery replays
        // exactly these schedules.
        assertArrayEquals(specs, shadowOf(alarm.operation).getSavedIntent().getStringArrayExtra("ccc71.at.schedules"));
        assertEquals(1, lib3c_tasker.runs.size());
        assertTrue(lib3c_tasker.runs.get(0).cleanMemory);
    }

    @Test
    public void schedulesDueTogetherAreMergedIntoOneRun() throws Exception {
        // Neither schedule is stored in ScheduleTable, which is why the re-arm pass afterwards
        // finds nothing to arm.
        ScheduleConfig first = new ScheduleConfig(null);
        first.backupName = "a";
        first.cleanMemory = true;
        ScheduleConfig second = new ScheduleConfig(null);
        second.backupName = "b";
        second.boostApps = 1;
        app.sendBroadcast(new Intent(app, lib3c_task_receiver.class)
                .putExtra("ccc71.at.schedules", new String[]{first.toString(), second.toString()}));
        // the re-arm thread finds no schedule and turns the boot receiver off
        ComponentName boot = new ComponentName(app, lib3c_boot_receiver.class);
        // No alarm will be set here, so the disabled boot receiver is the signal that the
        // background pass has ended.
        Idle.until(() -> app.getPackageManager().getComponentEnabledSetting(boot) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        assertEquals(1, lib3c_tasker.runs.size());
        ScheduleConfig merged = lib3c_tasker.runs.get(0);
        // Both schedules were due at once and were folded into one config. The backup names are
        // joined with a comma in the order sent, and each flag comes from whichever schedule set
        // it.
        assertEquals("a,b", merged.backupName);
        assertTrue(merged.cleanMemory);
        assertEquals(1, merged.boostApps);
    }

    @Test
    public void weekendScheduleIsDeferredWhileUnplugged() throws Exception {
        ScheduleConfig weekend = store(true);
        app.sendBroadcast(new Intent(app, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", new String[]{weekend.toString()}));
        // The alarm is still re-armed even though this run is held back, so waiting for it also
        // waits for the deferral to be written.
        waitForAlarm();

        assertTrue(lib3c_tasker.runs.isEmpty());
        ScheduleTable table = new ScheduleTable(app);
        // A fresh ScheduleTable reads what the receiver wrote; a positive runAfter marks the
        // deferred run.
        ScheduleConfig stored = table.getSchedules().get(0);
        table.close();
        assertTrue(stored.runAfter > 0);
    }

    /** A daily schedule two hours from now, stored as the app stores it and read back with its id. */
    private ScheduleConfig store(boolean weekend) {
        ScheduleConfig config = new ScheduleConfig(null);
        config.type = ScheduleConfig.ScheduleType.Daily;
        // The hour wraps past midnight, for example 23 + 2 gives 25 % 24 = 1.
        config.time.setHours((new Date().getHours() + 2) % 24);
        config.time.setMinutes(0);
        config.cleanMemory = true;
        config.weekendFlag = weekend;
        ScheduleTable table = new ScheduleTable(app);
        table.addSchedule(config);
        // The schedule is read back because only the stored row carries the id the receiver needs
        // to match it.
        config = table.getSchedules().get(0);
        table.close();
        return config;
    }

    private ShadowAlarmManager.ScheduledAlarm waitForAlarm() throws Exception {
        // Polls until the receiver's background work has registered an alarm.
        Idle.until(() -> alarms.peekNextScheduledAlarm() != null);
        return alarms.peekNextScheduledAlarm();
    }
}
