/*
 * Declares five location Feature constants, each at version 1, and collects them in ALL_FEATURES.
 */
package app.ui;

import com.google.android.gms.common.Feature;

public final class LocationFeatures {
    public static final Feature[] ALL_FEATURES;
    public static final Feature CONTEXT_FEATURE;
    public static final Feature CURRENT_LOCATION;
    public static final Feature LAST_ACTIVITY_FEATURE;
    public static final Feature SLEEP_SEGMENT_REQUEST;
    public static final Feature ULR_PRIVATE;

    static {
        Feature ulrPrivate = new Feature("name_ulr_private", 1);
        ULR_PRIVATE = ulrPrivate;
        Feature sleepSegmentRequest = new Feature("name_sleep_segment_request", 1);
        SLEEP_SEGMENT_REQUEST = sleepSegmentRequest;
        Feature contextFeature = new Feature("support_context_feature_id", 1);
        CONTEXT_FEATURE = contextFeature;
        Feature currentLocation = new Feature("get_current_location", 1);
        CURRENT_LOCATION = currentLocation;
        Feature lastActivity = new Feature("get_last_activity_feature_id", 1);
        LAST_ACTIVITY_FEATURE = lastActivity;
        // The array holds the same instances as the individual fields, in declaration order from
        // ULR_PRIVATE to LAST_ACTIVITY_FEATURE, so reference comparisons between them match. A new
        // constant must also be added here to appear in the full list.
        ALL_FEATURES = new Feature[]{ulrPrivate, sleepSegmentRequest, contextFeature, currentLocation, lastActivity};
    }
}
