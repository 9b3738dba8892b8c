/*
 * Runs the application's onCreate again on data already present, as after a process restart. The
 * test clears the statics that onCreate sets and waits for the startup thread. It then checks the
 * crash log path and its directory, the default uncaught exception handler, the start of the
 * shortcut service and the signature check.
 */
package lib3c.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Locale;

import app.ui.FileFactory;
import app.ui.Prefs;
import app.ui.SafeThread;
import app.ui.SignatureChecker;
import app.ui.TestStatics;
import ccc71.um.R;
import common.CrashHandler;
import lib3c.app.usage_manager.activities.usage_manager;
import lib3c.ui.settings.lib3c_shortcut_service;

@RunWith(RobolectricTestRunner.class)
public class lib3c_applicationTest {
    private lib3c_application app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = (lib3c_application) RuntimeEnvironment.getApplication();
    }

    // A second start on the same data, as after a process restart, with a notification shortcut set
    @Test
    public void startLogsCrashesStartsShortcutServiceAndKeepsSignatureCheck() {
        // A notification shortcut of 3 makes the restart start lib3c_shortcut_service.
        Prefs.putInt(app.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), 3);
        // These are cleared so that the asserts can only pass if onCreate sets them again.
        FileFactory.defaultHandler = null;
        FileFactory.logFile = null;
        SignatureChecker.signatureMismatch = null;
        app.onCreate();
        // Waits for the startup thread, since the log directory and handler may be set there.
        TestStatics.joinStartup();

        String logFile = Prefs.getBaseDirectory(app) + "support/crash_reports.txt";
        assertEquals(logFile, FileFactory.logFile);
        assertTrue(new File(logFile).getParentFile().isDirectory());
        assertSame(CrashHandler.handler, Thread.getDefaultUncaughtExceptionHandler());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(lib3c_shortcut_service.class.getName(), service.getComponent().getClassName());
        // With the cached mismatch cleared, a fresh check still reports the signature as invalid.
        assertFalse(SignatureChecker.isValidSignature(app));
    }
}
