/*
 * Tests lib3c_profile_service applying stored profiles. A profile row holds "name|on|off", where
 * on and off are Profile strings. Starting the service with the row's id applies the on profile.
 * Starts made while the screen is off apply the off profile; starts made after it is back on
 * restore a saved configuration. Each applied profile is recorded in lib3c_app_profiles.applied
 * with an on: or off: prefix.
 */
package lib3c.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import app.ui.Idle;
import app.ui.Prefs;
import app.ui.Profile;
import app.ui.ProfileStore;
import app.ui.TestStatics;
import lib3c.ui.lib3c_app_profiles;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Context app;
    /**
     * One controller serves every start within a test, so any state the service keeps carries over
     * between starts; startId goes up with each start.
     */
    private ServiceController<lib3c_profile_service> service;
    private int startId;

    @Before
    public void setUp() {
        TestStatics.reset();
        lib3c_app_profiles.applied.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void profileStringRoundTripsAndScreenOnAppliesOnProfile() throws Exception {
        Profile on = new Profile(null);
        on.cpu_governor = "ondemand";
        // A null entry and nested arrays check that the string form keeps gaps and both
        // dimensions.
        on.gpu_configs = new String[]{"gpu_max 450", null};
        on.cpu_voltages = new int[][]{{1000, 950}, {900, 875}};
        on.brightness = 200;
        on.wifi = true;
        Profile read = new Profile(on.toString());
        assertEquals(on.toString(), read.toString());
        assertEquals("gpu_max 450", read.gpu_configs[0]);
        assertEquals(875, read.cpu_voltages[1][1]);

        long id = storeProfile("Day|" + on + "|" + new Profile(null));
        start(id);

        assertEquals("on:" + on, lib3c_app_profiles.applied.get(0));
        // The toast ends with the profile's name, Day.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" Day"));
        // The applied row's id is saved under prefskey.profile.id.
        assertEquals(id, Prefs.getSharedPreferences().getLong("prefskey.profile.id", -1));
    }

    @Test
    public void screenOffAppliesOffProfileAndScreenOnRestoresSavedConfiguration() throws Exception {
        Profile on = new Profile(null);
        on.brightness = 200;
        Profile off = new Profile(null);
        off.brightness = 20;
        off.wifi = false;
        long id = storeProfile("Night|" + on + "|" + off);
        start(id);

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // While the screen is off, this start applies the off profile and saves a configuration
        // under prefskey.profile.config.
        start(-2);
        assertEquals("off:" + off, lib3c_app_profiles.applied.get(1));
        String saved = Prefs.getSharedPreferences().loadValue("prefskey.profile.config", null, false);
        assertTrue(saved != null);

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        start(-2);
        // Back on, the service applies the saved configuration rather than the profile's on part.
        assertEquals("on:" + saved, lib3c_app_profiles.applied.get(2));
    }

    private long storeProfile(String item) {
        ProfileStore store = new ProfileStore(app);
        ContentValues values = new ContentValues();
        values.put("type", 0);
        values.put("profile", item);
        long id = store.getDB().insert("profile", null, values);
        store.close();
        return id;
    }

    /** Starts the service with a profile id as the app's alarms and screen receiver do, and waits for its work. */
    private void start(long id) throws Exception {
        Intent intent = new Intent(app, lib3c_profile_service.class).putExtra("ccc71.at.profile.id", id);
        int before = lib3c_app_profiles.applied.size();
        if (service == null) service = Robolectric.buildService(lib3c_profile_service.class, intent).create();
        service.withIntent(intent).startCommand(0, ++startId);
        // Waits until something new has been applied and the service has stopped itself; the next
        // line then demands exactly one new entry.
        Idle.until(() -> lib3c_app_profiles.applied.size() != before && shadowOf(service.get()).isStoppedBySelf());
        assertEquals(before + 1, lib3c_app_profiles.applied.size());
    }
}
