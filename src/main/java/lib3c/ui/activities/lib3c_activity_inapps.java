/*
 * Untitled, unanimated activity that handles one in-app feature named by its "in-app" extra. If a
 * pro id is set, it shows a LimitPolicy dialog; otherwise it calls AppSettings.launchPurchase. It
 * finishes when that dialog is dismissed, when a yes/no answer arrives, or when any activity
 * result returns.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import app.ui.AppSettings;
import app.ui.LimitPolicy;
import app.ui.CompatUtils;
import app.ui.UiUtils;
import app.ui.YesNoDialog;

public class lib3c_activity_inapps extends Activity implements DialogInterface.OnDismissListener, YesNoDialog.Callback {

    @Override
    public void onResult(boolean result) {
        finish();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped before being attached, and the two helpers then run with it
        // in place.
        super.attachBaseContext(UiUtils.createLocalizedContext(newBase));
        UiUtils.applyPreferredLanguage(this);
        CompatUtils.attach(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that closing has no animation, matching the zero transition
        // set in onCreate.
        overridePendingTransition(0,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result ends this activity; the codes and data are only passed to super.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // to remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before super.onCreate, as Android requires before content
        // is set, and this zero transition drops the opening animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; it is passed unchanged to either branch.
        String feature = getIntent().getStringExtra("in-app");

        if (AppSettings.getInAppIDs().getProID() != null) {
            LimitPolicy policy = new LimitPolicy(this, feature);
            // Dismissing the policy dialog finishes this activity through onDismiss.
            policy.setOnDismissListener(this);
            policy.show();
        } else {
            AppSettings.launchPurchase(this, feature);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtils.showPendingDialogs(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
