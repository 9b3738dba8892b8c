package app.ui;

import android.content.Context;

/**
 * Tells whether Play services of at least the given version can be used: 0 when they can, else an error code.
 */
public interface PlayServicesChecker {
    int checkAvailability(Context context, int minApkVersion);
}
