package app.ui;

import android.content.Context;

/**
 * Object of the asset-pack library's graph (short name kept from the library copy); only built by its
 * factories.
 */
public class bh {
    public bh(Context context, gi events, sh data, zl settings, vh plugin, mh store, zl dispatcher, zl executor) {
    }
}
