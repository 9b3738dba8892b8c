/*
 * Click handler for a versioning screen. It shows a LimitPolicy dialog when the product id store
 * has any ids and a DonateDialog when it has none.
 */
package app.ui;

import android.view.View;

import lib3c.ui.settings.activities.lib3c_versioning;

public final class VersionClickListener implements View.OnClickListener {

    public final lib3c_versioning activity;
    public final ProductIds idStore;

    public VersionClickListener(lib3c_versioning activity, ProductIds idStore) {
        this.activity = activity;
        this.idStore = idStore;
    }

    @Override
    public final void onClick(View view) {
        lib3c_versioning activity = this.activity;
        ProductIds idStore = this.idStore;
        // getAllIDs has to return an array, not null; an empty array selects the donate dialog.
        if (idStore.getAllIDs().length != 0)
            new LimitPolicy(activity, null).show();
        else
            new DonateDialog(activity).show();
    }
}
