/*
 * Tests the boot receiver's three outcomes through lib3c_boot. On boot with work available, it
 * starts lib3c_boot_service, which calls prepare, activate and release in that order. On boot with
 * nothing available, it disables lib3c_boot_receiver and starts nothing. On shutdown, it calls
 * deactivate.
 */
package lib3c.service.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import lib3c.ui.lib3c_boot;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // lib3c_boot.available and calls are static, so they are reset before each test.
        lib3c_boot.available = false;
        lib3c_boot.calls.clear();
    }

    @Test
    public void bootCompletedRunsBootTask() throws Exception {
        lib3c_boot.available = true;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = waitFor(() -> {
            // getNextStartedService removes each intent it returns, so other started services are
            // skipped until lib3c_boot_service turns up.
            Intent next = shadowOf(app).getNextStartedService();
            return next != null && lib3c_boot_service.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });

        lib3c_boot_service service = Robolectric.buildService(lib3c_boot_service.class, started).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf() ? true : null);
        assertEquals(Arrays.asList("prepare", "activate", "release"), lib3c_boot.calls);
    }

    @Test
    public void bootWithNothingToDoDisablesTheReceiver() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ComponentName receiver = new ComponentName(app, lib3c_boot_receiver.class);
        // With nothing to do, the receiver's own component ends up disabled.
        waitFor(() -> app.getPackageManager().getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ? true : null);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(lib3c_boot.calls.isEmpty());
    }

    @Test
    public void shutdownDeactivates() throws Exception {
        app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        waitFor(() -> lib3c_boot.calls.contains("deactivate") ? true : null);
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms between checks (about five
     * seconds), then checks once more before failing. A null result means not yet, which is why
     * the boolean checks turn false into null.
     */
    private static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = check.call();
            if (result != null) return result;
            Thread.sleep(20);
        }
        T result = check.call();
        assertNotNull("timed out", result);
        return result;
    }
}
