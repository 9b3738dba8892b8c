/*
 * Value key for a shared binding. Two configs with equal action, package, flags and lookup flag
 * are equal and hash alike, so a map keyed by them finds one entry for both.
 */
package app.ui;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Identifies a shared service binding: intent action, package, bind flags and dynamic lookup.
 */
public final class ServiceConfig {
    public final String action;
    public final String packageName;
    public final int flags;
    public final boolean dynamicLookup;

    public ServiceConfig(String action, String packageName, int flags, boolean dynamicLookup) {
        this.action = action;
        this.packageName = packageName;
        this.flags = flags;
        this.dynamicLookup = dynamicLookup;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(obj instanceof ServiceConfig)) {
            return false;
        }
        ServiceConfig other = (ServiceConfig) obj;
        return Objects.equals(action, other.action) && Objects.equals(packageName, other.packageName) && flags == other.flags && dynamicLookup == other.dynamicLookup;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields equals compares, so equal configs always land in the same
        // map bucket.
        return Objects.hash(action, packageName, flags, dynamicLookup);
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out flags and dynamicLookup, so two unequal configs can print the same text.
        return packageName + "/" + action;
    }
}
