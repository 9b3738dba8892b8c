/*
 * Themed dialog activity asking for the battery whitelist. OK calls
 * UiUtils2.requestBatteryWhitelist and finishes. Cancel shows a warning yes/no dialog that
 * finishes the activity on either answer.
 */
package lib3c.ui.activities;

import android.os.Bundle;
import android.view.View;

import app.ui.CleanupAction;
import app.ui.ThemedDialogActivity;
import app.ui.UiUtils2;
import app.ui.YesNoDialog;

import ccc71.um.R;

public class lib3c_request_doze_whitelist extends ThemedDialogActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeOverride = true;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.at_request_doze_whitelist);
        setTitle(R.string.app_name);

        findViewById(R.id.button_ok).setOnClickListener(this);

        findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than button_ok, which here means button_cancel, takes the warning branch.
        if (v.getId() == R.id.button_ok) {
            UiUtils2.requestBatteryWhitelist(getApplicationContext());
            finish();
        }
        else {
            new YesNoDialog(this, CleanupAction.DOZED_APP, R.string.warning_dozed_app_cancel, new YesNoDialog.Callback() {
                @Override
                public void onResult(boolean result) {
                    // Yes and no both finish; the answer is not read.
                    finish();
                }
            }, false, true);
        }
    }
}
