/*
 * Writes tagged messages to Android's log, formatting them with the US locale.
 */
package app.ui;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the asset-pack code: printf-style messages at an android.util.Log priority.
 */
public final class AssetLogger {
    public static final AssetLogger logger = new AssetLogger("AssetLogger");
    public final String tag;

    public AssetLogger(String tag) {
        this.tag = tag;
    }

    /**
     * With no arguments the format is printed as it is, so a literal % does not throw. args must
     * not be null.
     */
    public void log(int priority, String format, Object[] args) {
        Log.println(priority, tag, args.length == 0 ? format : String.format(Locale.US, format, args));
    }

    public void error(Throwable e, String message) {
        Log.e(tag, message, e);
    }
}
