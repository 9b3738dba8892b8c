package app.ui;

import android.content.Context;

/**
 * The value provided for a Context; here the Context itself.
 */
public final class ProviderUtils {
    public static Object create(Context context) {
        return context;
    }
}
