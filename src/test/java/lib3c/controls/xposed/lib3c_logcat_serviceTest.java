package lib3c.controls.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;

import app.ui.Idle;
import app.ui.TestStatics;
import lib3c.app.usage_manager.services.limit_accessibilityTest;
import lib3c.controls.xposed.activities.lib3c_limit_reached;

@RunWith(RobolectricTestRunner.class)
public class lib3c_logcat_serviceTest {
    // a package name may hold '_', which the limit text also uses as its separator
    private static final String GAME = "com.example.my_game";

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void logLineOfPeriodLimitedAppReachesLimitEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_LOGS);
        // an old line, which the service clears (logcat -c) before it reads
        File input = new File(System.getenv("LOGCAT_INPUT"));
        try (FileWriter log = new FileWriter(input)) {
            log.write("12-15 09:00:00.000  1000  1200 I wm_resume_activity: [0,96138044,15," + GAME + "/.Main,RESUME_ACTIVITY]\n");
        }
        long now = System.currentTimeMillis();
        LimitsTab.save(GAME, 60, now - 3600000, now + 3600000);
        // 90 used minutes against a 60-minute limit, inside the current period, put the app over
        // its limit.
        limit_accessibilityTest.used(GAME, 90);

        // Saving the limit already started the reader service, so the test runs that service from
        // the same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(lib3c_logcat_service.class.getName(), started.getComponent().getClassName());
        ServiceController<lib3c_logcat_service> service = Robolectric.buildService(lib3c_logcat_service.class, started).create().startCommand(0, 1);
        // The file empties only when the service clears the log, so waiting for length 0
        // guarantees the new line is written after the clear.
        Idle.until(() -> input.length() == 0);
        // The old resume line was cleared rather than read, so no screen has opened yet.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // what the stand-in logcat (stubs/bin/logcat) prints: an activity event of the limited app
        try (FileWriter log = new FileWriter(input, true)) {
            log.write("12-15 10:00:00.000  1000  1200 I wm_resume_activity: [0,96138045,15," + GAME + "/.Main,RESUME_ACTIVITY]\n");
        }
        Idle.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        service.destroy();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(lib3c_limit_reached.class.getName(), shown.getComponent().getClassName());
        // The reached extra carries the localized daily interval name.
        assertEquals(app.getString(ccc71.um.R.string.interval_daily), shown.getStringExtra("reached"));
    }

    @Test
    public void bootStartsReaderWhenLimitsAndLogAccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_LOGS);
        LimitsTab.save(GAME, 60);
        // Saving the limit already started a reader, so the list is cleared; the service found
        // next must then come from the boot broadcast.
        shadowOf(app).clearStartedServices();
        new lib3c_logcat_receiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Idle.until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(lib3c_logcat_service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
