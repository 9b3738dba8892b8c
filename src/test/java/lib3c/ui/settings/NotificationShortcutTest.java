/*
 * Opens settings from the drawer with lib3c_ui_settingsTest helpers and follows the intents the
 * app starts. First comes the shortcut picker, then lib3c_shortcut_service, which runService
 * builds with Robolectric and waits on. The value under PREFSKEY_NOTIFICATION_SHORTCUT links the
 * steps: 1 after choosing the settings shortcut, -1 after removal. The boot receiver reads that
 * value to decide whether to start the service or disable itself.
 */
package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.AppSettings;
import app.ui.Prefs;
import app.ui.Idle;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

/**
 * Notification shortcut: the settings page adds (paid) and removes it, lib3c_shortcut_service
 * shows it, lib3c_shortcut_receiver brings it back after boot.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationShortcutTest {
    /**
     * The field is set when the test instance is created, and the runner already has the
     * application by then.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    private Preference shortcutEntry(lib3c_ui_settings activity) {
        PreferenceFragmentCompat page = lib3c_ui_settingsTest.openPage(activity, "notification");
        return page.findPreference(activity.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT));
    }

    /** Runs the service for the start that the app asked for; returns it. */
    private lib3c_shortcut_service runService() throws InterruptedException {
        Intent start = shadowOf(app).getNextStartedService();
        // The intent is taken from the shadow application's started-service queue and checked to
        // be the shortcut service, not some other start.
        assertEquals(lib3c_shortcut_service.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is created and given
        // its start command here.
        lib3c_shortcut_service service = Robolectric.buildService(lib3c_shortcut_service.class, start).create().startCommand(0, 1).get();
        // the service posts from its own thread
        TestStatics.joinStartup();
        Idle.settle();
        return service;
    }

    @Test
    public void paidAddShowsTheNotificationAndRemoveTakesItAway() throws Exception {
        // Marking the shortcut SKU purchased before opening the page makes the entry take the paid
        // path that adds a shortcut.
        AppSettings.purchasedSkus.add(AppSettings.getInAppIDs().getShortcutID());
        lib3c_ui_settings activity = lib3c_ui_settingsTest.openFromDrawer();
        shortcutEntry(activity).performClick();
        // The click starts the picker with an action that asks for a notification shortcut.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(lib3c_shortcut_create.class.getName(), pick.getComponent().getClassName());
        assertEquals("ccc71.at.get.notif.shortcut", pick.getAction());

        // the picker answers with the settings shortcut
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ccc71.shortcut.ID", 1));
        Idle.settle();
        // After the result the chosen id is stored as the preference value.
        assertEquals(1, Prefs.getNotificationShortcut(activity));
        lib3c_shortcut_service service = runService();
        // The service shows its notification in the foreground under id 10101, titled with the
        // settings menu label.
        assertEquals(10101, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(activity.getString(R.string.menu_settings), shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());

        // the entry now removes it
        activity.getSupportFragmentManager().popBackStackImmediate();
        shortcutEntry(activity).performClick();
        Idle.settle();
        assertEquals(-1, Prefs.getNotificationShortcut(activity));
        // Removal stores -1 and starts the service once more, which then stops itself.
        assertTrue(shadowOf(runService()).isStoppedBySelf());
    }

    @Test
    public void bootRestartsTheServiceOnlyWhenAShortcutIsSet() {
        ComponentName receiver = new ComponentName(app, lib3c_shortcut_receiver.class);
        // With no shortcut stored, the boot broadcast starts nothing and disables the receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(receiver));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        Prefs.putInt(app.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), 1);
        // The previous broadcast left the receiver disabled, so it is enabled again before the
        // next one.
        app.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        // A package update takes the same path as boot and starts the service once a shortcut is
        // set.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setComponent(receiver));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lib3c_shortcut_service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
