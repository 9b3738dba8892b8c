/*
 * Tests that drive the Xposed limit path through XposedHostExample. A saved limit is shared as the
 * at_limit_apps config, and the module hooks activity start and stop in a limited package. The
 * hook's broadcast reaches lib3c_xposed_receiver, and the service that the receiver starts
 * schedules or cancels the limit alarms. Each test begins from a 60-minute limit for GAME already
 * copied to the shared config. Other tests cover a period-only limit, switching between two
 * limited apps, a package missing from the config, and the stop and start actions.
 */
package lib3c.controls.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.ui.FileFactory;
import app.ui.TestStatics;
import de.robv.android.xposed.XposedBridge;
import lib3c.app.usage_manager.services.limit_accessibilityTest;
import lib3c.controls.xposed.activities.lib3c_limit_reached;
import lib3c.controls.xposed.services.lib3c_limit_service;

/** The README's Xposed host example (XposedHostExample) as tests. */
@RunWith(RobolectricTestRunner.class)
public class lib3c_appsTest {
    private static final String GAME = "com.example.game";
    private static final String MUSIC = "com.example.music";

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        LimitsTab.save(GAME, 60);
        XposedHostExample.shareConfig();
        // Saving a limit can start services, so they are cleared here; runXposedService then takes
        // started services in order until it reaches lib3c_xposed_service.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void savedLimitHooksActivityStartAndStopThroughReceiverToEngine() throws Throwable {
        limit_accessibilityTest.used(GAME, 10);
        XposedHostExample.loadPackage(GAME);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        XposedHostExample.startActivity(activity);
        assertEquals("lib3c.limit.package", shadowOf(app).getBroadcastIntents().get(0).getAction());
        XposedHostExample.runXposedService();
        // With 10 of the 60 minutes used, the engine schedules an alarm that opens
        // lib3c_limit_reached.
        assertTrue(limitScreenAlarm());

        // the activity stops: the limit screen's alarm is cancelled
        XposedBridge.callHooks(Activity.class.getDeclaredMethod("onStop"), activity);
        // The stop hook's broadcast is delivered only when the main looper runs, and only then has
        // the receiver started the service.
        shadowOf(Looper.getMainLooper()).idle();
        XposedHostExample.runXposedService();
        assertFalse(limitScreenAlarm());
    }

    /**
     * True when any scheduled alarm's pending intent opens lib3c_limit_reached, whatever its
     * trigger time.
     */
    private boolean limitScreenAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(lib3c_limit_reached.class.getName()))
                return true;
        return false;
    }

    @Test
    public void aPeriodOnlyLimitIsHooked() throws Throwable {
        long now = System.currentTimeMillis();
        // The period runs from an hour ago to an hour ahead, so now falls inside it.
        LimitsTab.save(MUSIC, 30, now - 3600000, now + 3600000);
        XposedHostExample.shareConfig();
        XposedHostExample.loadPackage(MUSIC);
        XposedHostExample.startActivity(Robolectric.buildActivity(Activity.class).create().get());
        // The hook sends the package's limit text in ccc71.at.packagename; the saved 30 minutes
        // appear as its third field.
        assertTrue(shadowOf(app).getBroadcastIntents().get(0).getStringExtra("ccc71.at.packagename").startsWith(MUSIC + "_1_30_"));
    }

    // Android starts the next app before it stops the previous one: each package keeps its own timers
    @Test
    public void switchingBetweenTwoLimitedAppsKeepsTheSecondOnesTimers() throws Exception {
        LimitsTab.save(MUSIC, 60);
        limit_accessibilityTest.used(GAME, 10);
        limit_accessibilityTest.used(MUSIC, 20);
        moduleSends(GAME, false);
        moduleSends(MUSIC, false);
        moduleSends(GAME, true);
        // GAME stops after MUSIC has started, so every alarm left must belong to MUSIC: stopping
        // GAME cancelled only GAME's timers.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra("limit").startsWith(MUSIC + "_"));
        long now = SystemClock.elapsedRealtime();
        // MUSIC has used 20 of its 60 minutes, so the limit screen is due in 60 - 20 = 40 minutes
        // and the warning service five minutes earlier, at 35.
        assertNotNull(limit_accessibilityTest.alarm(lib3c_limit_reached.class, now + 40 * 60000L));
        assertNotNull(limit_accessibilityTest.alarm(lib3c_limit_service.class, now + 35 * 60000L));
    }

    /** What the module in a limited app's process sends as its activity starts or stops. */
    private void moduleSends(String packageName, boolean stopped) throws Exception {
        // Stays null when the package has no line in the config; if several lines match, the last
        // one wins.
        String limit = null;
        // The trailing underscore in the prefix stops com.example.game from matching a line for a
        // longer name such as com.example.gamepad.
        for (String line : FileFactory.readFileLines(new lib3c_controls_xposed(app, "at_limit_apps").config_file))
            if (line.startsWith(packageName + "_")) limit = line;
        // Sends the intent the hook would send, straight to the receiver, without loading the
        // module into any process.
        app.sendBroadcast(new Intent("lib3c.limit.package").setClassName(app, lib3c_xposed_receiver.class.getName())
                .putExtra("ccc71.at.packagename", limit).putExtra("ccc71.at.classname", packageName + ".Main")
                .putExtra("lib3c.limit_stop", stopped));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast is delivered first, then the service that the receiver started is run.
        XposedHostExample.runXposedService();
    }

    @Test
    public void packageNotInConfigIsNotHooked() throws Throwable {
        XposedHostExample.loadPackage("com.example.other");
        XposedHostExample.startActivity(Robolectric.buildActivity(Activity.class).create().get());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // The at_limit_apps hook entry holds no unhook handles for a package it skipped.
        assertNull(lib3c_apps.hooks.get("at_limit_apps").unhookHandles);
    }

    @Test
    public void stopAndStartActionsFreezeAndUnfreezeThePackage() {
        for (String action : new String[] {"lib3c.stop.package", "lib3c.start.package"})
            app.sendBroadcast(new Intent(action).setClassName(app, lib3c_xposed_receiver.class.getName())
                    .putExtra("ccc71.at.packagename", GAME));
        // One idle delivers both broadcasts, and the started services come out in the order they
        // were sent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = shadowOf(app).getNextStartedService();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GAME, stop.getStringExtra("ccc71.at.packagename"));
        // Each default is the opposite of the expected value, so a missing ccc71.at.force extra
        // fails the check.
        assertTrue(stop.getBooleanExtra("ccc71.at.force", false));
        assertEquals(GAME, start.getStringExtra("ccc71.at.packagename"));
        assertFalse(start.getBooleanExtra("ccc71.at.force", true));
    }
}
