package lib3c.controls.xposed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AndroidAppHelper;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.ui.TestStatics;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;
import de.robv.android.xposed.services.BaseService;

/**
 * Not a test: the README's Xposed module example. Plays the host's part (the Xposed framework, and
 * the limited app whose process it loads the module into) around the app's own code.
 * Run with: mvn -B -q test -Dtest=XposedHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class XposedHostExample {
    @Test
    public void run() throws Throwable {
        TestStatics.reset();
        Application app = RuntimeEnvironment.getApplication();
        // the user saves a daily limit of 60 minutes for the game in the limits tab
        LimitsTab.save("com.example.game", 60);
        shareConfig();
        // Xposed loads the module into the game's process; the game's Application is created
        loadPackage("com.example.game");
        // an activity of the game starts: the hook tells the app (lib3c_xposed_receiver)
        startActivity(Robolectric.buildActivity(Activity.class).create().get());
        System.out.println("hook sent: " + shadowOf(app).getBroadcastIntents());
        // Android runs the service that the receiver started; it asks the limit engine
        runXposedService();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            System.out.println("alarm in " + (alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime()) / 60000
                    + " min: " + shadowOf(alarm.operation).getSavedIntent());
        // in the app's own process, lib3c_xposed_enabled hooks isXposedEnabled
        for (IXposedHookLoadPackage module : modules()) module.handleLoadPackage(loadPackageParam("ccc71.um"));
        System.out.println("isXposedEnabled answers " + XposedBridge.callHooks(lib3c_xposed_helper.class.getDeclaredMethod("isXposedEnabled"), null));
    }

    /**
     * On a rooted device writeConfig copies the config into /data/local/tmp/xposed, where the module
     * reads it through Xposed's file service. This host has no root: it makes that copy under the
     * folder that stands for the device's files in the file service stand-in.
     */
    public static void shareConfig() throws Exception {
        BaseService.root = RuntimeEnvironment.getTempDirectory().createIfNotExists("device").toString();
        File shared = new File(BaseService.root + "/data/local/tmp/xposed/at_limit_apps");
        shared.getParentFile().mkdirs();
        Files.copy(new File(lib3c_xposed_helper.getXposedConfig(RuntimeEnvironment.getApplication(), "at_limit_apps")).toPath(),
                shared.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static XC_LoadPackage.LoadPackageParam loadPackageParam(String packageName) {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.processName = packageName;
        param.classLoader = XposedHostExample.class.getClassLoader();
        return param;
    }

    /**
     * The module's classes as Xposed finds them: an app whose manifest has the meta-data
     * xposedmodule, and the classes that its assets/xposed_init names, one per line.
     */
    static List<IXposedHookLoadPackage> modules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<IXposedHookLoadPackage> modules = new ArrayList<>();
        if (!app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("xposedmodule"))
            return modules;
        try (BufferedReader init = new BufferedReader(new InputStreamReader(app.getAssets().open("xposed_init")))) {
            for (String name; (name = init.readLine()) != null; )
                modules.add((IXposedHookLoadPackage) Class.forName(name.trim()).getDeclaredConstructor().newInstance());
        }
        return modules;
    }

    /** What Xposed does as a package's process starts: the module's classes load, then the Application's onCreate runs. */
    public static void loadPackage(String packageName) throws Throwable {
        for (IXposedHookLoadPackage module : modules()) module.handleLoadPackage(loadPackageParam(packageName));
        Application application = RuntimeEnvironment.getApplication();
        AndroidAppHelper.setCurrentApplication(application);
        XposedBridge.callHooks(Application.class.getDeclaredMethod("onCreate"), application);
    }

    /** The framework's Activity.onStart of the loaded app, then Android delivers the broadcasts sent. */
    public static void startActivity(Activity activity) throws Throwable {
        XposedBridge.callHooks(Activity.class.getDeclaredMethod("onStart"), activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android starts the lib3c_xposed_service that was asked for; its work runs on a thread of its own. */
    public static void runXposedService() throws Exception {
        Intent intent;
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!lib3c_xposed_service.class.getName().equals(intent.getComponent().getClassName()));
        lib3c_xposed_service service = Robolectric.buildService(lib3c_xposed_service.class, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(20);
    }
}
