/*
 * Unchecked exception that carries the Feature that was not available. Its message is built on
 * demand from the feature's string form.
 */
package app.ui;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.Feature;

/**
 * Signals that a {@link Feature} is missing.
 */
public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    /** Constructs a MissingFeatureException. */
    public MissingFeatureException(@RecentlyNonNull final Feature feature) {
        this.feature = feature;
    }

    @Override
    @RecentlyNonNull
    public final String getMessage() {
        final String valueOf = String.valueOf(this.feature);
        // The capacity covers the 8 characters of "Missing " plus the feature text; String.valueOf
        // writes a null feature as "null".
        return StringUtils.appendTwo(new StringBuilder(valueOf.length() + 8), "Missing ", valueOf);
    }
}
