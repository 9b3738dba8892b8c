package app.ui;

import android.content.Context;

/**
 * The asset-pack library's module: the Context its providers hand out.
 */
public final class AssetPackModule {
    public final Context context;

    public AssetPackModule(Context context) {
        this.context = context;
    }
}
