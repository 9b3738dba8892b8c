/*
 * Robolectric tests of the limit-reached screen and the Xposed install help. They build
 * lib3c_limit_reached from the intent the limit engine sends, then check two cases: with a delay
 * allowed, the one-minute button grants it and closes the screen; without one, the screen names
 * the limit and finishes when stopped. The last test checks that the help screen's middle button
 * flips the hidden setting and relabels itself.
 */
package lib3c.controls.xposed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.controls.xposed.lib3c_app_limit;
import lib3c.controls.xposed.lib3c_controls_xposed_utils;

@RunWith(RobolectricTestRunner.class)
public class lib3c_limit_reachedTest {
    @Before
    public void setUp() {
        TestStatics.reset();
    }

    /** The screen as the limit engine opens it. */
    private ActivityController<lib3c_limit_reached> limitReached(boolean allowDelay) {
        // The limit extra carries a package's limit text, reached is the interval name shown in
        // limit_info, and allow_delay decides whether button_ok is offered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), lib3c_limit_reached.class)
                .putExtra("limit", "com.example.game_1_60_0_0_0_0_0_0_0_0_-1").putExtra("reached", "Daily")
                .putExtra("allow_delay", allowDelay);
        return Robolectric.buildActivity(lib3c_limit_reached.class, intent).setup();
    }

    @Test
    public void oneMinuteGrantsDelay() {
        lib3c_limit_reached activity = limitReached(true).get();
        TextView button = activity.findViewById(R.id.button_ok);
        assertEquals(activity.getString(R.string.one_minute), button.getText().toString());
        button.performClick();
        // The grant shows up in the static lib3c_app_limit.delayGranted straight after the click.
        assertTrue(lib3c_app_limit.delayGranted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutDelayTellsWhichLimitAndClosesTaskOnStop() {
        ActivityController<lib3c_limit_reached> controller = limitReached(false);
        lib3c_limit_reached activity = controller.get();
        assertEquals(activity.getString(R.string.text_limit_reached, "Daily"), ((TextView) activity.findViewById(R.id.limit_info)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button_ok).getVisibility());
        // With no delay allowed, stopping the screen finishes it, and no delay is granted along
        // the way.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        assertFalse(lib3c_app_limit.delayGranted);
    }

    @Test
    public void installHelpMiddleButtonTogglesHiddenXposedFeatures() {
        // The setting is read first so the test holds whichever way it starts.
        boolean hidden = lib3c_controls_xposed_utils.getXposedHidden();
        lib3c_install_xposed help = Robolectric.buildActivity(lib3c_install_xposed.class).setup().get();
        help.findViewById(R.id.button_middle).performClick();
        assertTrue(help.isFinishing());
        // The toggle is read back after TestStatics.reset, so the test checks a value that
        // outlasts that reset.
        TestStatics.reset();
        assertEquals(!hidden, lib3c_controls_xposed_utils.getXposedHidden());
        help = Robolectric.buildActivity(lib3c_install_xposed.class).setup().get();
        // A new help screen labels the button by the new state: features hidden before the click
        // are now shown, so it offers text_hide_item, and otherwise it offers show.
        assertEquals(help.getString(hidden ? R.string.text_hide_item : R.string.show),
                ((TextView) help.findViewById(R.id.button_middle)).getText().toString());
    }
}
