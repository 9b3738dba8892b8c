/*
 * Untitled, unanimated activity that asks for the single permission named by its "permission"
 * extra. It passes the "message" resource id along and finishes as soon as any permission result
 * comes back.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import app.ui.CompatUtils;
import app.ui.UiUtils;
import app.ui.UiUtils2;

public class lib3c_activity_permission extends Activity {
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(UiUtils.createLocalizedContext(newBase));
        UiUtils.applyPreferredLanguage(this);
        CompatUtils.attach(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // to remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        String permission = this.getIntent().getStringExtra("permission");
        // 0 when the extra is absent; it is handed to the request helper as is.
        int message = this.getIntent().getIntExtra("message", 0);

        // Request code 100 is never checked in onRequestPermissionsResult.
        UiUtils2.requestPermissions(this, null, new String[] { permission }, message, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Finishes whether the permission was granted or denied; grantResults is not read.
        finish();
    }
}
