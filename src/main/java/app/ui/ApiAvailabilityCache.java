/*
 * Caches availability error codes by minimum APK version. It asks the PlayServicesChecker only
 * when there is no exact entry and no higher version already recorded as available with code 0.
 * Clients that do not need Google Play Services always get 0 and never touch the cache.
 */
package app.ui;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

public final class ApiAvailabilityCache {
    public PlayServicesChecker resolver;

    public final SparseIntArray cache = new SparseIntArray();

    public ApiAvailabilityCache(@NonNull PlayServicesChecker apiAvailability) {
        if (apiAvailability == null) {
            throw new NullPointerException("null reference");
        }
        this.resolver = apiAvailability;
    }

    public final int getErrorCode(@NonNull Context context, @NonNull ApiSpec.Client api) {
        if (context == null) {
            throw new NullPointerException("null reference");
        }
        if (api == null) {
            throw new NullPointerException("null reference");
        }
        if (!api.requiresGooglePlayServices()) {
            return 0;
        }
        int apkVersion = api.getMinApkVersion();
        int bestError = 0;
        // An exact hit is returned at once; -1 is the marker for a missing entry.
        int status = this.cache.get(apkVersion, -1);
        if (status != -1) {
            return status;
        }
        // The scan stops early and leaves bestError at 0 when a higher key maps to 0; running off
        // the end copies the -1 marker instead. Example: with the cache holding 20 mapped to 0, a
        // query for 10 stops at key 20 and stores 10 as 0.
        int i = 0;
        while (true) {
            if (i >= this.cache.size()) {
                bestError = status;
                break;
            }
            int key = this.cache.keyAt(i);
            // a newer version already known to be available satisfies this one too
            if (key <= apkVersion || this.cache.get(key) != 0) {
                i++;
            } else {
                break;
            }
        }
        if (bestError == -1) {
            bestError = this.resolver.checkAvailability(context, apkVersion);
        }
        // The derived or checked code is stored, so the next query for this version is an exact
        // hit.
        this.cache.put(apkVersion, bestError);
        return bestError;
    }
}
