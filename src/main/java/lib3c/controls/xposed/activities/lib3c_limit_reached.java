/*
 * Dialog shown when an app reaches its usage limit. onCreate reads the serialized limit, the
 * reached text and the allow_delay flag from the launch intent and logs them. It closes at once if
 * the intent, the reached text or the package name is missing; otherwise it shows the message and,
 * when delay is allowed, a one-minute button. Pressing that button sets the static
 * lib3c_app_limit.delayGranted flag, and onStop ends the whole task once the dialog leaves the
 * screen.
 */
package lib3c.controls.xposed.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.ui.CompatUtils;
import app.ui.DialogActivity;
import app.ui.StringUtils;

import ccc71.um.R;

import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.lib3c_app_limit;

/*
 * Show limit reached for a package and allow the user to delay or not
 *
 * Parameters: String limit (serialized lib3c_limit);
 *             String reached;
 *             boolean allow_delay;
 * Return: none
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class lib3c_limit_reached extends DialogActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == ccc71.um.R.id.button_ok) {
            // Only this button sets delayGranted; closing the dialog any other way leaves it
            // untouched.
            lib3c_app_limit.delayGranted = true;
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.w("3c.xposed", "LogcatService: Showing limit reached");

        super.onCreate(savedInstanceState);

        // Fetch the intent arguments
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // With a null extra the string constructor leaves packageName null, and the check below
        // then closes the dialog.
        lib3c_limit limit = new lib3c_limit(intent.getStringExtra("limit"));
        String reached = intent.getStringExtra("reached");
        // A missing allow_delay extra counts as true, so the one-minute button shows unless the
        // caller turns it off.
        boolean allow_delay = intent.getBooleanExtra("allow_delay", true);
        StringBuilder builder = StringUtils.startBuilder("LogcatService: Timer trigger ");
        StringUtils.appendAll(builder, limit.packageName, " with ", reached, " - ");
        Log.w("3c.xposed", builder.append(allow_delay).toString());

        if ((reached == null) || (limit.packageName == null)) {
            finish();
            return;
        }

        if (allow_delay) {
            setPositiveButton(ccc71.um.R.string.one_minute, this);
        }

        setContentView(ccc71.um.R.layout.limit_reached);
        TextView tv = findViewById(ccc71.um.R.id.limit_info);
        tv.setText(getString(ccc71.um.R.string.text_limit_reached, reached));
    }

    @Override
    public void onStop() {
        super.onStop();
        // close the whole task once the dialog is no longer visible
        finishAffinity();
        // finishAndRemoveTask exists from Lollipop on; older releases fall back to finish.
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }
}
