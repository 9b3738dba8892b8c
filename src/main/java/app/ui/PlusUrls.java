/*
 * Holds one shared Uri, parsed once when the class is first loaded.
 */
package app.ui;

import android.net.Uri;

public final class PlusUrls {
    public static final Uri plusUri;

    static {
        plusUri = Uri.parse("https://plus.google.com/");
        plusUri.buildUpon().appendPath("circles").appendPath("find").build();
    }
}
