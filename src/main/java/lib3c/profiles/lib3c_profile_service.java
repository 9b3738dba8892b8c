/*
 * Applies stored profiles when the screen turns on or off, and passes other events to a pluggable
 * handler. onCreate loads the handler by reflection and falls back to a default one.
 * onStartCommand takes a short wake lock, refreshes a screen receiver by reflection, and runs the
 * work in a background task. That task either resolves a profile ID and calls applyProfile, or
 * hands the intent to the handler. applyProfile reads the profile store and the ON configuration
 * saved in preferences, merges in the boot profile when asked, and works through
 * applyConfiguration and saveConfiguration. The saved configuration key links each screen-off pass
 * to the next screen-on pass.
 */
package lib3c.profiles;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import app.ui.BackgroundTask;
import app.ui.DefaultProfileHandler;
import app.ui.EventScheduler;
import app.ui.NavItem;
import app.ui.PrefsEditor;
import app.ui.Prefs;
import app.ui.Profile;
import app.ui.ProfileStore;
import app.ui.FileFactory;
import app.ui.UiUtils;

import ccc71.um.R;

import java.lang.reflect.Method;

import lib3c.lib3c;
import lib3c.services.lib3c_ui_receiver;

public class lib3c_profile_service extends Service {
    /**
     * Schedules, applies and notifies configuration items. It is set once in onCreate, and
     * applyProfile reaches it through the service instance.
     */
    public EventScheduler profileHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        // get the current profile handler, used to change profile configuration
        try {
            // The class is loaded by name and needs a public no-argument constructor. Any failure,
            // including a class that is not an EventScheduler, falls through to the default
            // handler.
            Class<?> handlerClass = Class.forName("lib3c.ui.lib3c_app_profiles");
            profileHandler = (EventScheduler) handlerClass.newInstance();
        } catch (Exception e) {
            Log.e("3c.profiles", "Failed to get in-apps class", e);
            profileHandler = new DefaultProfileHandler();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Runs before the null check, so the library context is set up even when the service stops
        // at once.
        lib3c.initContext(this);

        Log.d("3c.profiles", "Profile service started with intent " + intent);

        // A sticky restart delivers a null intent. There is nothing to apply, so the service
        // stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // hold a wake lock until the work is done
        PowerManager.WakeLock wl = null;
        // The wake lock is taken only if the permission is granted. The 5000 ms timeout frees it
        // even if the background task never reaches its release.
        if (checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "3c:profile");
            wl.acquire(5000);
            Log.v("3c.profiles", "Acquired wakelock " + wl);
        }
        // A final copy, so the anonymous task below can capture it.
        final PowerManager.WakeLock fWl = wl;

        Log.d("3c.profiles", "Profile service started - delay network shutdown " + intent.getIntExtra("ccc71.at.net.delay", -1));

        Prefs.initPrefs(this);


        // update profile broadcast receiver state
        try {
            // updateState is a static method, so it is invoked with a null target. Failures are
            // logged, and the profile work still runs.
            Class<?> profileBroadcastReceiver = Class.forName("lib3c.ui.profiles.lib3c_profile_screen_receiver");
            Method updateState = profileBroadcastReceiver.getMethod("updateState", Context.class);
            updateState.invoke(null, getApplicationContext());
        } catch (Exception e) {
            Log.e("3c.profiles", "Failed to update profile screen receiver", e);
        }


        // run the profile work in background
        new BackgroundTask() {
            // Filled in by doInBackground and read by onPostExecute to decide on the toast and the
            // refresh broadcast.
            long profileId;
            boolean screenOff;
            String appliedName;

            @Override
            public Object doInBackground(Object[] params) {
                Intent intent = ((Intent[]) params)[0];
                try {
                    // Serializes tasks started by overlapping start requests, since they run in
                    // parallel. applyConfiguration locks the same instance; the lock is reentrant,
                    // so calling it from here does not block.
                    synchronized (lib3c_profile_service.this) {
                        // The missing-extra default -1 marks an event rather than a profile
                        // change. -2 stands for the current profile and is resolved just below.
                        profileId = intent.getLongExtra("ccc71.at.profile.id", -1L);
                        Log.d("3c.profiles", "Profile service started with profile id " + profileId);

                        // check if this is profile change or event
                        if (profileId == -2L) {
                            // current profile
                            profileId = FileFactory.getCurrentProfileId();
                        }
                        if (profileId != -1L) {
                            // The screen state is read once, and the same value drives both
                            // applyProfile and the toast decision.
                            screenOff = !UiUtils.isScreenOn(lib3c_profile_service.this);

                            // do we just reset profiles (re-enable)?
                            if (intent.getBooleanExtra("profile.reset", false)) {
                                // Clearing the current profile to -1 makes newId differ from it in
                                // applyProfile. A screen-off pass then resets the configuration,
                                // and a screen-on pass applies the profile fresh instead of
                                // restoring a saved one.
                                FileFactory.setCurrentProfile(-1L);
                                // remember the profile to watch
                                Log.d("3c.profiles", "Save profile " + profileId);
                                SharedPreferences.Editor editor = Prefs.openEditor();
                                editor.putLong("prefskey.watch.profile.id", profileId);
                                Prefs.commitEditor(editor);
                            }
                            // apply the profile

                            appliedName = applyProfile(lib3c_profile_service.this, profileId, screenOff, intent.getBooleanExtra("profile.boot", false));
                            // appliedName can be null, empty or the profile label, depending on
                            // which path applyProfile took.
                            profileHandler.scheduleAlarm(lib3c_profile_service.this, profileId, appliedName);
                        } else {
                            // not a profile change, let the handler process the intent
                            profileHandler.handleIntent(lib3c_profile_service.this, intent);
                            // A missing extra yields -1. Any value of 0 or less stops the service
                            // here and cancels the task. A positive delay leaves the service
                            // running for the handler's delayed work.
                            int delay = intent.getIntExtra("ccc71.at.net.delay", -1);
                            if (delay <= 0) {
                                // nothing delayed, stop the service here
                                lib3c_profile_service.this.stopSelf();
                                cancel(false);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e("3c.profiles", "Failed to perform profile operation - releasing wakelock anyway!", ex);
                }

                // Reached on success and after a caught exception alike. isHeld guards the case
                // where the 5000 ms timeout has already freed the lock.
                if (fWl != null && fWl.isHeld()) {
                    fWl.release();
                    Log.v("3c.profiles", "Released wakelock " + fWl);
                }

                return null;
            }

            @Override
            public void onPostExecute(Object ignored) {
                // The toast and the UI refresh happen only while the screen is on.
                Log.d("3c.profiles", "Profile service applied " + profileId + " screen " + screenOff + " - " + appliedName);
                if (!screenOff) {
                    if (appliedName != null) {
                        UiUtils.showToastText(lib3c_profile_service.this,
                                lib3c_profile_service.this.getString(R.string.text_applied_profile) + " " + appliedName,
                                false);
                    }
                    // only notify the UI when it is running
                    Context context = lib3c_profile_service.this;
                    // The refresh broadcast is sent only when a callback is registered under that
                    // action.
                    if (lib3c_ui_receiver.callbacks.containsKey("ccc71.at.refresh.profile")) {
                        context.sendBroadcast(new Intent(context, lib3c_ui_receiver.class)
                                .setAction("ccc71.at.refresh.profile"));
                        Log.v("3c.services", "UI running - sent ccc71.at.refresh.profile broadcast");
                    } else {
                        Log.v("3c.services", "UI not running - dropping ccc71.at.refresh.profile broadcast "
                                + lib3c_ui_receiver.callbacks.size());
                    }
                }
                // Every start that reaches the background task ends here or at the earlier
                // stopSelf.
                lib3c_profile_service.this.stopSelf();
            }
        }.executeParallel(new Intent[]{intent});

        // Sticky restarts bring a null intent, which the check at the top turns into an immediate
        // stop.
        return START_STICKY;
    }

    /**
     * Apply a profile for the current screen state
     * <p>
     * Meant to be called in background task
     *
     * @param context   the profile service
     * @param newId     the profile ID
     * @param screenOff whether the screen is off
     * @param boot      whether the profile is applied at boot
     * @return the name of the applied profile, may be null or empty
     */
    public static String applyProfile(lib3c_profile_service context, long newId, boolean screenOff, boolean boot) {
        // An empty string is returned when the profile is missing. null means the result should
        // not be shown to the user.
        String appliedName = "";
        Log.d("3c.profiles", "Applying profile " + newId + " screen off " + screenOff + " boot " + boot);
        if (screenOff) {
            // True when this profile is already the current one, meaning it was applied on the
            // last screen-on.
            boolean wasScreenOn = newId == FileFactory.getCurrentProfileId();
            // True when no ON configuration is saved in preferences.
            boolean alreadyApplied = (Prefs.getSharedPreferences().loadValue("prefskey.profile.config", null, false) == null);

            // When the same profile is current, an ON configuration is saved and this is not a
            // boot, an earlier screen-off pass already ran. The method returns null so no toast
            // appears.
            if (!alreadyApplied && wasScreenOn && !boot) {
                // same profile and its ON configuration is saved
                // no need to reapply screen-off items
                Log.d("3c.profiles", "OFF configuration already applied");
                return null;
            }

            ProfileStore store = new ProfileStore(context);
            NavItem profile = store.getProfile(newId);

            if (profile == null) {
                store.close();
                return appliedName;
            }
            appliedName = profile.label;

            store.close();

            // unless the profile says otherwise, screen-off items are skipped while charging
            boolean saveConfiguration = true;
            // sortOrder is used as flags. When bit 4 is clear, a non-zero plug state marks the
            // device as charging, and the OFF configuration is not applied.
            if ((profile.sortOrder & 4L) == 0L) {
                Log.d("3c.profiles", "Getting plug state!");
                int plugState = lib3c.getPlugState(context, 0);
                if (plugState != 0) {
                    Log.d("3c.profiles", "Charging (manual check), not applying screen-off tweaks");
                    saveConfiguration = false;
                } else {
                    Log.d("3c.profiles", "Got plug state : " + plugState);
                }
            }
            // There are three outcomes. Not charging: apply the OFF configuration. Charging at
            // boot: apply the primary configuration instead. Charging and not at boot: apply
            // nothing but still return the label.
            if (saveConfiguration || boot) {
                if (!saveConfiguration) {
                    Log.d("3c.profiles", "Applying profile ON configuration " + newId + " = " + profile.secondary.toString());
                    context.applyConfiguration(profile.primary, profile.sortOrder, false);
                } else {
                    Log.d("3c.profiles", "Applying profile OFF configuration " + newId + " = " + profile.secondary.toString());

                    // Reset when the profile was not current or at boot. For example, after
                    // profile.reset cleared the current ID to -1, wasScreenOn is false, so the
                    // configuration is rebuilt from the full profile.
                    boolean resetConfiguration = !wasScreenOn || boot;
                    // At boot the profile flags are passed on as the delay, which also makes
                    // applyConfiguration skip its screen-state check.
                    long bootDelay = boot ? profile.sortOrder : 0;
                    NavItem bootProfile = null;
                    // Bit 2 asks for the boot profile to be combined with this profile's
                    // configurations.
                    if ((profile.sortOrder & 2) != 0L) {
                        ProfileStore fStore = new ProfileStore(context);
                        bootProfile = fStore.getBootProfile();
                        fStore.close();
                    }

                    Profile configuration;
                    // On reset, the boot profile's configurations come first and this profile's
                    // primary and secondary are merged on top in that order. Without a boot
                    // profile, this profile's two configurations are used.
                    if (resetConfiguration) {
                        // reset configuration
                        if (bootProfile != null) {
                            configuration = new Profile(bootProfile.primary, bootProfile.secondary);
                            configuration.merge(profile.primary);
                            configuration.merge(profile.secondary);
                        } else {
                            configuration = new Profile(profile.primary, profile.secondary);
                        }
                        Log.d("3c.profiles", "Merged OFF configuration " + profile.label + " = " + configuration.toString());
                    } else {
                        // already applied, just add to it
                        if (bootProfile != null) {
                            configuration = new Profile(bootProfile.secondary, profile.secondary);
                        } else {
                            configuration = profile.secondary;
                        }
                    }

                    // The handler's result is what gets saved below and restored by the next
                    // screen-on pass. On reset it is extended with the primary configurations.
                    Profile screenOnConfiguration = context.profileHandler.updateItem(context, configuration);

                    if (resetConfiguration) {
                        if (bootProfile != null) {
                            screenOnConfiguration.merge(bootProfile.primary);
                            screenOnConfiguration.merge(profile.primary);
                        } else {
                            screenOnConfiguration.merge(profile.primary);
                        }
                        Log.d("3c.profiles", "Merged ON configuration " + profile.label + " = " + configuration.toString());
                    }
                    // An ON configuration that is already saved is kept across repeated screen-off
                    // passes unless this pass resets, so the first saved state survives until the
                    // screen comes on.
                    if (Prefs.getSharedPreferences().loadValue("prefskey.profile.config", null, false) == null || resetConfiguration) {
                        context.saveConfiguration(profile.id, screenOnConfiguration);
                    }

                    // apply OFF configuration if the screen is still off
                    if (!UiUtils.isScreenOn(context)) {
                        // The screen is checked again because it may have come on while this work
                        // ran. The OFF configuration is then not applied.
                        context.applyConfiguration(configuration, bootDelay, false);
                    }
                }
            }
        } else {
            // Cancels any pending alarm for this service. The PendingIntent matches by component,
            // action and request code 1.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            Intent i = new Intent(context.getApplicationContext(), lib3c_profile_service.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(lib3c_profile_service.class.getSimpleName());
            i.putExtra("ccc71.at.net.snapshot", "");
            i.putExtra("ccc71.at.net.delay", 0);
            PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 1, i,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pi);

            // screen just turned on, do we have a stored custom configuration that should be restored?
            boolean doReset = !boot && (newId == FileFactory.getCurrentProfileId());

            // When the profile is already current and this is not a boot, the saved ON
            // configuration is restored instead of reapplying the profile.
            Profile configuration;
            if (doReset) {
                // reset configuration
                String savedConfiguration = Prefs.getSharedPreferences().loadValue("prefskey.profile.config", null, false);
                if (savedConfiguration != null) {
                    configuration = new Profile(savedConfiguration);
                } else {
                    configuration = null;
                }

                if (configuration == null) {
                    Log.d("3c.profiles", "No saved configuration for profile " + newId);
                } else {
                    Log.d("3c.profiles", "Loaded ON configuration " + newId + " = " + configuration.toString());
                    context.applyConfiguration(configuration, 0, true);
                }
                // A restore is not reported as a newly applied profile, so no toast is shown.
                appliedName = null;
            } else {
                // apply the profile's ON configuration
                ProfileStore store = new ProfileStore(context);
                NavItem profile = store.getProfile(newId);
                if (profile != null) {
                    appliedName = profile.label;
                    configuration = profile.primary;

                    Log.d("3c.profiles", "Applying ON configuration " + newId + " = " + configuration.toString());

                    // merge with boot profile
                    if ((profile.sortOrder & 2) != 0L) {
                        // The boot profile's primary comes first, with this profile's primary
                        // combined after it; this happens only when flag bit 2 is set.
                        NavItem bootProfile = store.getBootProfile();
                        if (bootProfile != null) {
                            configuration = new Profile(bootProfile.primary, profile.primary);
                        }
                    }
                    store.close();

                    // At boot the profile flags go through as the delay, so the configuration is
                    // scheduled even if the screen state has changed.
                    context.applyConfiguration(configuration, boot ? profile.sortOrder : 0, true);

                    // The handler receives the secondary configuration after the primary one has
                    // been scheduled.
                    context.profileHandler.notifyItem(context, profile.secondary);
                } else {
                    appliedName = null;
                }
            }

            // save the new profile for this screen-on
            FileFactory.setCurrentProfile(newId);
            // The saved ON configuration is cleared only while the screen stays on, so the next
            // screen-off pass saves a fresh one.
            if (UiUtils.isScreenOn(context)) {
                // reset the saved ON configuration
                context.saveConfiguration(newId, null);
            }
        }
        return appliedName;
    }

    /**
     * Apply a specified profile's configuration
     * <p>
     * Meant to be called in background task. Skipped when no flags are given and the
     * screen state differs from the requested one.
     *
     * @param configuration the configuration to apply
     * @param delay         the profile flags, or 0
     * @param screenOn      the screen state the configuration is meant for
     */
    public final synchronized void applyConfiguration(Profile configuration, long delay, boolean screenOn) {
        // A non-zero delay always schedules. With a delay of 0, the item is scheduled only when
        // the screen state matches. For example, screenOn true with the screen now off skips it.
        if ((delay != 0L) || (screenOn == UiUtils.isScreenOn(this))) {
            profileHandler.scheduleItem(this, configuration, delay, screenOn);
        }
    }

    /**
     * Save a specified profile's configuration
     * <p>
     * Meant to be called in background task
     *
     * @param profileId       the profile ID
     * @param resetLastConfig the ON configuration to restore later, or null to reset it
     */
    public final void saveConfiguration(long profileId, Profile resetLastConfig) {
        // Always records the profile ID. A null configuration writes a null string, which clears
        // the saved ON configuration that applyProfile checks.
        SharedPreferences.Editor editor = Prefs.openEditor();
        // Prefs.openEditor must return a PrefsEditor, or this cast throws.
        PrefsEditor prefsEditor = (PrefsEditor) editor;
        prefsEditor.putLong("prefskey.profile.id", profileId);
        if (resetLastConfig != null) {
            // Stored as the profile's string form; applyProfile reads it back through the Profile
            // string constructor.
            prefsEditor.putString("prefskey.profile.config", resetLastConfig.toString());
        } else {
            prefsEditor.putString("prefskey.profile.config", null);
        }
        Prefs.commitEditor(editor);
        if (resetLastConfig != null) {
            Log.d("3c.profiles", "Saved ON configuration " + profileId + " = " + resetLastConfig.toString());
        } else {
            Log.d("3c.profiles", "Reset ON configuration " + profileId);
        }
    }
}
