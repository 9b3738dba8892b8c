/*
 * On click, opens a fixed web page through UiUtils.openUrlWithCampaign using the application
 * context, then finishes the versioning activity.
 */
package app.ui;

import android.view.View;

import lib3c.ui.settings.activities.lib3c_versioning;

public final class VersioningLinkClickListener implements View.OnClickListener {
    public final lib3c_versioning activity;

    public VersioningLinkClickListener(lib3c_versioning lib3c_versioning) {
        this.activity = lib3c_versioning;
    }

    @Override
    public final void onClick(View view) {
        lib3c_versioning lib3c_versioning = this.activity;
        // The application context is passed, so the link does not depend on this activity, which
        // closes on the next line.
        UiUtils.openUrlWithCampaign(lib3c_versioning.getApplicationContext(), "https://vendor.example/android/?q=node/456");
        lib3c_versioning.finish();
    }
}
