package app.ui;

import android.location.Location;

import androidx.annotation.RecentlyNonNull;

/**
 * Called with each new location, which is marked non-null.
 */
public interface LocationUpdateListener {
    /**
     * On location changed.
     *
     * @param location the location
     */
    void onLocationChanged(@RecentlyNonNull Location location);
}
