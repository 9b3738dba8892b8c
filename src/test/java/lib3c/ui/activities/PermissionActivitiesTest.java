/*
 * Covers two activities. lib3c_activity_permission takes a "permission" and a "message" extra;
 * when a rationale is due and a message is given, it first shows a YesNoDialog. After either
 * button or a cancel it asks the system with request code 100, and it finishes only once the
 * result arrives. lib3c_request_doze_whitelist opens the battery-optimization settings on OK. On
 * Cancel it shows a warning whose OK button stays disabled through a three-second countdown, and
 * ticking its checkbox saves the answer.
 */
package lib3c.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.ui.CleanupAction;
import app.ui.TestStatics;
import app.ui.YesNoDialog;
import app.ui.YesNoDialogTest;
import ccc71.um.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivitiesTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Context app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void thePermissionActivityAsksForItsExtraWithTheRationaleAndClosesOnTheAnswer() {
        // The shadow package manager keeps the rationale flag per permission, so only STORAGE is
        // affected.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        lib3c_activity_permission activity = start(R.string.permission_read_external);
        AlertDialog rationale = YesNoDialog.current.dialog;
        assertTrue(rationale.isShowing());
        // While the rationale is showing, nothing has been requested from the system yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler runs through the main looper, so the request is only made after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        // A denial still closes the activity: answer checks it is open before the result and
        // finishing after it.
        answer(activity, PackageManager.PERMISSION_DENIED);

        // dismissing the rationale still asks, so the activity never stays open
        activity = start(R.string.permission_read_external);
        YesNoDialog.current.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, PackageManager.PERMISSION_GRANTED);

        // without a message the system is asked at once
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // A message of 0 means no resource, so no dialog is shown even if a rationale were due.
        answer(start(0), PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void theDozePromptAsksForTheWhitelistOnOkAndWarnsOnCancel() {
        lib3c_request_doze_whitelist prompt = Robolectric.buildActivity(lib3c_request_doze_whitelist.class,
                new Intent(app, lib3c_request_doze_whitelist.class)).setup().get();
        prompt.findViewById(R.id.button_ok).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The request targets this app's own package through a "package:" data URI.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        assertTrue(prompt.isFinishing());

        prompt = Robolectric.buildActivity(lib3c_request_doze_whitelist.class,
                new Intent(app, lib3c_request_doze_whitelist.class)).setup().get();
        prompt.findViewById(R.id.button_cancel).performClick();
        AlertDialog warning = YesNoDialog.current.dialog;
        Button ok = warning.getButton(DialogInterface.BUTTON_POSITIVE);
        // Just after Cancel the countdown still reads "(3)" and OK cannot be pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(ok.isEnabled());
        assertTrue(ok.getText().toString().endsWith("(3)"));
        // Three more seconds let the countdown run out, and OK becomes enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ok.isEnabled());
        // The checkbox has no id in the test's reach, so it is found by walking the dialog's view
        // tree.
        YesNoDialogTest.find(warning.getWindow().getDecorView(), CheckBox.class).performClick();
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
        // LimitListFragment starts the prompt only while no answer is saved
        assertTrue(YesNoDialog.hasSavedAnswer(CleanupAction.DOZED_APP));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private lib3c_activity_permission start(int message) {
        return Robolectric.buildActivity(lib3c_activity_permission.class, new Intent(app, lib3c_activity_permission.class)
                .putExtra("permission", STORAGE).putExtra("message", message)).setup().get();
    }

    private static void answer(lib3c_activity_permission activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // answer also checks the fixed request code 100 that the activity uses for every request.
        assertEquals(100, request.requestCode);
        assertFalse(activity.isFinishing());
        // Robolectric does not deliver permission results, so the callback is invoked directly
        // with the chosen outcome.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        assertTrue(activity.isFinishing());
    }
}
