/*
 * Checks that lib3c_exclusion_update reloads ProcessList's excluded list from what was saved,
 * dropping the empty entry, and stops itself after a single start.
 */
package lib3c.processes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.Prefs;
import app.ui.ProcessList;
import app.ui.TestStatics;

@RunWith(RobolectricTestRunner.class)
public class lib3c_exclusion_updateTest {
    @Test
    public void theServiceReloadsTheExcludedListThatAnotherAppSaved() {
        TestStatics.reset();
        Application app = RuntimeEnvironment.getApplication();
        Prefs.initPrefs(app);
        new ProcessList(app);
        // The list starts empty, so any later contents can only come from the reload.
        assertEquals(0, ProcessList.excludedList.size());
        ProcessList.saveExcludedList(new ArrayList<>(Arrays.asList("com.example.keep", "", "com.example.mail")));

        lib3c_exclusion_update service = Robolectric.buildService(lib3c_exclusion_update.class, new Intent())
                .create().startCommand(0, 1).get();

        // The list was saved with an empty string between two names; the reload keeps just the two
        // names, in order.
        assertEquals(Arrays.asList("com.example.keep", "com.example.mail"), ProcessList.excludedList);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
