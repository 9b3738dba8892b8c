// Stand-in for the Play services ActivityRecognitionResult.
package com.google.android.gms.location;

import android.os.Bundle;

import java.util.List;

/**
 * Ignores all arguments, keeps nothing.
 */
public class ActivityRecognitionResult {
    public ActivityRecognitionResult(List<DetectedActivity> activities, long time, long elapsedRealtime, int code, Bundle extras) {
    }
}
