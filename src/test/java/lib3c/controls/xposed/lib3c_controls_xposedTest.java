/*
 * Tests lib3c_controls_xposed.checkXposedOK against whether the Xposed installer package is
 * present. Without it, the answer is false and the install help opens; with it, the answer is true
 * and the static xposedReady is set.
 */
package lib3c.controls.xposed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.ui.AbstractActionListener;
import app.ui.Idle;
import app.ui.TestStatics;
import lib3c.controls.xposed.activities.lib3c_install_xposed;

@RunWith(RobolectricTestRunner.class)
public class lib3c_controls_xposedTest {
    @Before
    public void setUp() {
        TestStatics.reset();
    }

    private Boolean check(Activity activity) throws Exception {
        // The listener may answer after checkXposedOK returns, so the result is collected in a
        // list and the test waits until the list holds one.
        final ArrayList<Boolean> answer = new ArrayList<>();
        new lib3c_controls_xposed(activity, "at_limit_apps").checkXposedOK(activity, new AbstractActionListener() {
            @Override
            public void onChanged(boolean result) {
                answer.add(result);
            }
        });
        Idle.until(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void withoutInstallerOpensInstallHelpThenInstallerMakesItReady() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(false, check(activity));
        // A false answer also starts lib3c_install_xposed from the activity that was passed in.
        assertEquals(lib3c_install_xposed.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PackageInfo installer = new PackageInfo();
        installer.packageName = "de.robv.android.xposed.installer";
        // A package carrying only this name is enough for the second check to answer true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installer);
        assertEquals(true, check(activity));
        assertEquals(true, lib3c_controls_xposed.xposedReady);
    }
}
