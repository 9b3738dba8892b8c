/*
 * A FilterFragment holding a list of ListItem entries; its hide and show hooks add nothing to the
 * superclass versions.
 */
package app.ui;

import android.annotation.SuppressLint;

import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class ItemListActivity extends FilterFragment {
    public ArrayList<ListItem> items = new ArrayList<>();

    @Override
    public void onHidden() {
    	super.onHidden();
    }

    @Override
    public void onShown() {
    	super.onShown();
    }
}
