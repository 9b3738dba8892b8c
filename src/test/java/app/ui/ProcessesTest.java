/*
 * Checks ProcessList, ProcessKillTask and lib3c_auto_kill_service against Robolectric's package
 * manager and usage-stats data filled by runningApp. setUp grants usage-stats access, so tests
 * read apps from usage stats unless they revoke it, as the /proc test does. Each app runningApp
 * installs gets a one-minute stats window with 30 s in the foreground, reported back as totalTime.
 * Kills are observed through ShadowActivityManager's recorded background package.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import lib3c.service.auto_kill.lib3c_auto_kill_service;

@RunWith(RobolectricTestRunner.class)
public class ProcessesTest {
    private Application app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // Allowing the usage-stats op for this app's uid is what lets the code under test query
        // UsageStatsManager.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    // uids above any host pid: the code reads /proc/<uid> of this machine for usage-stats entries
    private void runningApp(String pkg, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        // The window runs from a minute ago to now with 30000 ms in the foreground, the value
        // later expected as totalTime.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 60000)
                        .setLastTimeStamp(now).setLastTimeUsed(now).setTotalTimeInForeground(30000).build());
    }

    @Test
    public void withoutRootTheListHoldsTheRunningAppsThatUsageStatsReport() {
        runningApp("com.example.mail", 5010001, 0);
        // FLAG_STOPPED keeps this app out, so one entry remains.
        runningApp("com.example.stopped", 5010002, ApplicationInfo.FLAG_STOPPED);

        ProcessList list = new ProcessList(app);
        list.updateAll(false, false, false, false);

        assertEquals(1, list.size());
        ProcessInfo mail = list.findByName("com.example.mail");
        assertEquals(5010001, mail.uid);
        // Without root the app's pid is reported equal to its uid, both 5010001, and the label
        // falls back to the package name.
        assertEquals(5010001, mail.pid);
        assertEquals(30000, mail.totalTime);
        assertEquals("com.example.mail", mail.label);
    }

    @Test
    public void withoutUsageAccessTheListIsReadFromProc() throws Exception {
        // Revoking the op with MODE_IGNORED makes updateAll, with its last argument true, read
        // processes from /proc; the test's own JVM is the process looked up.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        int pid = (int) ProcessHandle.current().pid();
        // cmdline separates arguments with NUL bytes; the first is the command expected as the
        // process name.
        String command = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline"))).split("\0")[0];

        ProcessList list = new ProcessList(app);
        list.updateAll(false, false, false, true);

        ProcessInfo jvm = list.findByPid(pid);
        assertEquals(command, jvm.name);
        assertTrue(jvm.isKernel);
        assertTrue(jvm.memory > 0);
    }

    @Test
    public void oneTapCleanKillsTheBackgroundAppsButNotAnExcludedOne() throws Exception {
        runningApp("com.example.mail", 5010001, 0);
        runningApp("com.example.news", 5010002, 0);
        runningApp("com.example.keep", 5010003, 0);
        // Prefs is initialised first so the excluded list can be stored.
        Prefs.initPrefs(app);
        ProcessList.saveExcludedList(new ArrayList<>(Arrays.asList("com.example.keep")));

        // The excluded package is skipped, so two of the three apps are killed, giving
        // processCount 2 and the toast "2 apps killed".
        ProcessKillTask task = new ProcessKillTask(null, app, false, null, null, null, false);
        task.execute();
        Idle.until(() -> task.getStatus() == BackgroundTask.Status.FINISHED);

        assertEquals(2, task.processCount);
        assertEquals("2 apps killed", ShadowToast.getTextOfLatestToast());
        ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
        // getBackgroundPackage holds the last package passed to killBackgroundProcesses, so either
        // killed app may be the one recorded, depending on kill order.
        assertTrue(Arrays.asList("com.example.mail", "com.example.news").contains(am.getBackgroundPackage()));
        // Killing an app does not add it to the excluded list.
        assertFalse(ProcessList.isExcluded("com.example.mail"));
        assertTrue(ProcessList.isKnown("com.example.news"));
    }

    @Test
    public void theAutoKillServiceKillsTheForegroundAppAndStops() throws Exception {
        runningApp("com.example.game", 5010004, 0);
        // A MOVE_TO_FOREGROUND event one second old makes this app the foreground one the service
        // acts on.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.example.game",
                System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);

        // Robolectric does not start services on its own, so the service is created and given a
        // start command here; the test then waits until it stops itself.
        lib3c_auto_kill_service service = Robolectric.buildService(lib3c_auto_kill_service.class, new Intent())
                .create().startCommand(0, 1).get();
        Idle.until(() -> shadowOf(service).isStoppedBySelf());

        assertEquals("com.example.game", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }
}
