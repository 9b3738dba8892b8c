/*
 * Robolectric tests of the limit_accessibility service. A limit is saved through LimitsTab, which
 * starts the service, and foreground minutes are faked through ShadowUsageStatsManager. The
 * service is then built from the recorded start intent and fed window-state events. Each test
 * checks which activity was started and which alarms stand in the shadow AlarmManager, and a last
 * test covers the dialog that asks for accessibility access.
 */
package lib3c.app.usage_manager.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Calendar;
import java.util.List;

import app.ui.TestStatics;
import lib3c.controls.xposed.LimitsTab;
import lib3c.controls.xposed.activities.lib3c_limit_reached;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.services.lib3c_limit_service;

@RunWith(RobolectricTestRunner.class)
public class limit_accessibilityTest {
    static final String GAME = "com.example.game";

    private Application app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Today's foreground minutes of a package, as usage stats report them. */
    public static void used(String packageName, int minutes) {
        // Today's midnight is the first timestamp, so the minutes count as today's.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Application app = RuntimeEnvironment.getApplication();
        // minutes * 60000L is computed as a long: 90 minutes give 5,400,000 ms.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(midnight.getTimeInMillis()).setLastTimeStamp(System.currentTimeMillis())
                        .setTotalTimeInForeground(minutes * 60000L).build());
    }

    /** The service that the limits tab starts after saving. */
    private limit_accessibility service() {
        // Takes the start intent recorded when LimitsTab.save ran saveConfig. Each save yields one
        // such intent, so one service() call matches one save. startCommand passes flags 0 and
        // start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(limit_accessibility.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(limit_accessibility.class, started).create().startCommand(0, 1).get();
    }

    /** That service, sent one window change of packageName. */
    private void windowChange(String packageName) {
        windowChange(service(), packageName);
    }

    private static void windowChange(limit_accessibility service, String packageName) {
        // A window-state change carrying the package and a class name is the event the service
        // acts on. Idling afterwards runs any work it posted.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".Main");
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** The intent of the alarm set to start target at triggerAt (elapsed realtime), or null. */
    public static Intent alarm(Class<?> target, long triggerAt) {
        // Matches on both the target class and the exact trigger time. This relies on elapsed
        // realtime not moving between scheduling and the check, which holds under Robolectric's
        // controlled clock.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(target.getName()) && alarm.triggerAtTime == triggerAt)
                return intent;
        }
        return null;
    }

    @Test
    public void pastDailyLimitOpensLimitReached() {
        // 90 used minutes against a 60-minute daily limit means the limit is already past. The
        // limit-reached screen opens at once with the daily interval name, and no alarm is set.
        LimitsTab.save(GAME, 60);
        used(GAME, 90);
        windowChange(GAME);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(lib3c_limit_reached.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("limit").startsWith(GAME + "_1_60_"));
        assertEquals(app.getString(ccc71.um.R.string.interval_daily), shown.getStringExtra("reached"));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void underLimitSetsLimitAndWarningAlarms() {
        // 10 of 60 minutes used leaves 50. The limit-reached alarm is due in 50 minutes, and a
        // limit_service alarm carrying a nonzero limit_time is due 5 minutes earlier, at 45.
        LimitsTab.save(GAME, 60);
        used(GAME, 10);
        windowChange(GAME);
        assertNull(shadowOf(app).getNextStartedActivity());
        long now = SystemClock.elapsedRealtime();
        assertNotNull(alarm(lib3c_limit_reached.class, now + 50 * 60000L));
        assertTrue(alarm(lib3c_limit_service.class, now + 45 * 60000L).getLongExtra("limit_time", 0) != 0);
    }

    // the launcher's window comes after the game's: the game's timers end
    @Test
    public void leavingALimitedAppForAnUnlimitedOneCancelsItsAlarms() {
        LimitsTab.save(GAME, 60);
        used(GAME, 10);
        limit_accessibility service = service();
        windowChange(service, GAME);
        // The 50- and 45-minute alarms stand together with a third one.
        assertEquals(3, alarms().size());
        windowChange(service, "com.android.launcher");
        // only the warning shown at once is left
        assertEquals(1, alarms().size());
        // The remaining alarm's trigger time equals the current elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime(), alarms().get(0).triggerAtTime);
    }

    // no daily limit: the timer runs to the end of the month's minutes (31 days, past an int of ms)
    @Test
    public void monthlyOnlyLimitSetsItsTimer() {
        lib3c_limit limit = new lib3c_limit();
        limit.packageName = GAME;
        // 31 * 1440 = 44,640 minutes. The remaining 44,600 minutes are 2,676,000,000 ms, above
        // Integer.MAX_VALUE (2,147,483,647).
        limit.monthLimit = 31 * 1440;
        LimitsTab.save(limit);
        Calendar first = Calendar.getInstance();
        // Seconds are not cleared. The record's first timestamp is set one minute after this point
        // so that it falls inside the month.
        first.set(Calendar.DATE, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(GAME)
                        .setFirstTimeStamp(first.getTimeInMillis() + 60000).setLastTimeStamp(System.currentTimeMillis())
                        .setTotalTimeInForeground(40 * 60000L).build());
        windowChange(GAME);
        assertNull(shadowOf(app).getNextStartedActivity());
        // 40 minutes are used, so the alarm is due in (44,640 - 40) * 60,000 ms. The 60000L factor
        // keeps the product a long.
        Intent limitScreen = alarm(lib3c_limit_reached.class, SystemClock.elapsedRealtime() + (31 * 1440 - 40) * 60000L);
        assertNotNull(limitScreen);
        assertEquals(app.getString(ccc71.um.R.string.interval_monthly), limitScreen.getStringExtra("reached"));
    }

    @Test
    public void appWithoutLimitIsLeftAlone() {
        // Only GAME has a limit, so 90 minutes in another app start nothing and set no alarm.
        LimitsTab.save(GAME, 60);
        used("com.example.other", 90);
        windowChange("com.example.other");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void requestAccessDialogOpensAccessibilitySettingsUntilEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the service not enabled, the check returns false and shows a dialog. button1 is its
        // positive button, which opens the accessibility settings screen.
        assertFalse(limit_accessibility.checkOrRequestAccess(activity));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Listing the service as package/class in the enabled accessibility services setting makes
        // the same check return true.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + limit_accessibility.class.getName());
        assertTrue(limit_accessibility.checkOrRequestAccess(activity));
    }
}
