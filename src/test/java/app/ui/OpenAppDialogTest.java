/*
 * Checks the dialog that ManageAppLauncher.startManageApp shows for a package: its open button
 * starts the package's launcher activity, and openLogReader starts the log reader in its own
 * package with the pid passed as a string extra. Each test resets TestStatics, uses a plain
 * activity and reads back the intents that activity records as started.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ccc71.um.R;

@RunWith(RobolectricTestRunner.class)
public class OpenAppDialogTest {
    @Test
    public void withoutTheAppManagerTheDialogOpensAndItsLaunchButtonStartsTheApp() {
        TestStatics.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo inbox = new ResolveInfo();
        inbox.activityInfo = new ActivityInfo();
        inbox.activityInfo.packageName = "com.example.mail";
        inbox.activityInfo.name = "com.example.mail.Inbox";
        // The package manager resolves this launcher query to the inbox activity, so the open
        // button's intent must carry that component.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.mail"), inbox);

        ManageAppLauncher.startManageApp(activity, "com.example.mail", true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenAppDialog && dialog.isShowing());
        dialog.findViewById(R.id.button_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"), started.getComponent());
    }

    @Test
    public void theLogReaderThatIsNotBundledIsStartedFromItsOwnApp() {
        TestStatics.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No launcher entry is registered here; only the log-reader path is exercised.
        ManageAppLauncher.startManageApp(activity, "com.example.mail", true);
        shadowOf(Looper.getMainLooper()).idle();
        ((OpenAppDialog) ShadowDialog.getLatestDialog()).openLogReader(1234);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(AppPackages.lrPackage, "lib3c.app.log_reader.logreader"), started.getComponent());
        // The int pid 1234 arrives as the string "1234" under the ccc71.at.pid extra.
        assertEquals("1234", started.getStringExtra("ccc71.at.pid"));
    }
}
