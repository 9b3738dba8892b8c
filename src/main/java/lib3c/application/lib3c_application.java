/*
 * Sets up process-wide state at application start and keeps the UI in step with configuration
 * changes. onCreate stores the application as the global context before anything else. A
 * background SafeThread then records the current locale, sets up the crash report file and the
 * uncaught exception handler, applies the theme, starts the shortcut service when a shortcut is
 * configured, and finally runs the signature check in initLib3c. onConfigurationChanged compares
 * the new locale with the one that thread recorded, and the night mode with the stored theme, to
 * decide whether to recreate activities or clear UI caches.
 */
package lib3c.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import app.ui.CompatUtils;
import common.CrashHandler;
import app.ui.FileFactory;
import app.ui.Prefs;
import app.ui.SafeThread;
import app.ui.SignatureChecker;
import app.ui.UiUtils;

import java.io.File;

import lib3c.lib3c;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_application extends Application {
    /**
     * Holds the locale name last seen and stays null until the startup thread sets it. A
     * configuration change that arrives earlier is treated as a locale change, because
     * equals(null) is false.
     */
    public String localeName = null;

	public void initLib3c() {
		SignatureChecker.isValidSignature(this);
	}

    @Override
    public void attachBaseContext(Context base) {
	    super.attachBaseContext(base);

	    // MultiDex.install relies on the base context attached by the super call above, and it
	    // runs before CompatUtils receives the application.
	    MultiDex.install(this);

	    CompatUtils.attach(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("3c.app", getClass().getSimpleName() + ".onConfigurationChanged()");
        // check locale change
        String currentLocaleName = Prefs.getLocaleName(this, newConfig);
        Log.d("3c.app", getClass().getSimpleName() + ".locale check " + localeName + " vs " + currentLocaleName);
        // A locale change returns early, so the night mode check below is not run for that same
        // configuration change.
        if (!currentLocaleName.equals(localeName)) {
            Log.d("3c.app", getClass().getSimpleName() + ".locale changed - recreating UI");
            localeName = Prefs.getLocaleName(this, newConfig);
            try {
                UiUtils.applyPreferredLanguage(this);
                // Re-create current activities
                lib3c_activity_control.recreateActivities();
            }
            catch(Exception e) {
                Log.e("3c.app", "Failed to change language", e);
            }
            return;
        }

        // check ui mode change
	    boolean isLightMode = ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO);
        // Light mode is true only when the night bits equal UI_MODE_NIGHT_NO, so
        // UI_MODE_NIGHT_UNDEFINED counts as dark here.
        Log.d("3c.app", getClass().getSimpleName() + ".uiMode check " + isLightMode + " vs " + Prefs.isLightTheme());
        if (isLightMode != Prefs.isLightTheme()) {
	        Log.d("3c.app", getClass().getSimpleName() + ".uiMode changed - checking theme settings");
            // When the theme does not follow the system, the stored theme and caches are left untouched.
            if (!Prefs.isFollowingSystemTheme()) return;

	        Log.d("3c.app", getClass().getSimpleName() + ".uiMode changed - recreating UI");
            // The stored theme is updated to match the system mode before the UI caches are
            // cleared.
            Prefs.setLightTheme(this, isLightMode);
            // clear caches and force reloading resources
            lib3c_ui_settings.clearCaches(this);
        }
    }

	@Override
	public void onCreate() {
        // Set before super.onCreate and all other startup work, because the code below and the
        // startup thread read it through lib3c.getAppContext.
        lib3c.setAppContext(this);

		super.onCreate();

        // Start the activity control
        lib3c_activity_control.createInstance();

        // Remaining initialization runs in the background
        new SafeThread(Thread.MAX_PRIORITY) {
            @Override
            public void runThread() {

                // remember the current locale
                Context context = lib3c_application.this.getApplicationContext();
                // Falls back to the application itself when getApplicationContext returns null.
                if (context == null) {
                    context = lib3c_application.this;
                }
                localeName = Prefs.getLocaleName(context, lib3c_application.this.getResources().getConfiguration());

                // save crash reports to a file
                FileFactory.logFile = Prefs.getBaseDirectory(context) + "support/crash_reports.txt";
                try {
                    File crashFile = new File(FileFactory.logFile);
                    File directory = crashFile.getParentFile();
                    // A failed directory creation is only logged; the log file path stays set and
                    // startup continues.
                    if (!directory.exists() && !directory.mkdirs()) {
                        Log.e("3c.lib", "Failed to create directory structure for crash file");
                    }
                } catch (Throwable e) {
                    Log.e("3c.lib", "Failed to create path to crash file", e);
                }

                //noinspection ConstantConditions
                if (FileFactory.defaultHandler == null) {
                    // Runs only once. The previous default handler is saved in systemHandler
                    // before CrashHandler.handler replaces it, and buildInfo keeps the app's
                    // version name, or "undefined" when the package lookup fails.
                    Log.w("3c.lib", "Loading exception handler onto file " + FileFactory.logFile);
                    FileFactory.systemHandler = Thread.getDefaultUncaughtExceptionHandler();
                    try {
                        PackageInfo pkgInfo = lib3c.getAppContext().getPackageManager().getPackageInfo(lib3c.getAppContext().getPackageName(), 0);
                        FileFactory.buildInfo = pkgInfo.versionName;
                    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                        FileFactory.buildInfo = "undefined";
                    }
                    FileFactory.defaultHandler = CrashHandler.handler;
                    //noinspection ConstantConditions
                    Thread.setDefaultUncaughtExceptionHandler(FileFactory.defaultHandler);
                }

                String test = lib3c.suVersion;

                UiUtils.initShortcuts(context);

                // set theme style, just in case
                @SuppressWarnings("deprecation") int theme = UiUtils.getThemeStyle();
                lib3c_application.this.setTheme(theme);
                // Skips a second setTheme call when the fallback made context the application
                // itself.
                if (context != lib3c_application.this) {
                    context.setTheme(theme);
                }
                lib3c_application.this.getBaseContext().setTheme(theme);
                lib3c.getAppContext().setTheme(theme);

                /*
                 * Start shortcut service if needed
                 */
                if (Prefs.getNotificationShortcut(context) != -1) {
                    // A value of -1 leaves the shortcut service unstarted.
                    Intent serviceIntent = new Intent(context, lib3c_shortcut_service.class);
                    CompatUtils.startServiceCompat(context, serviceIntent);
                }

                /*
                 * Init lib3c
                 */
                lib3c_application.this.initLib3c();
            }
        };
	}
}
