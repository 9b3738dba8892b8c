package app.ui;

import android.content.Context;

/**
 * Object of the asset-pack library's graph (short name kept from the library copy); only built by its
 * factories.
 */
public class zi {
    public zi(Context context) {
    }
}
