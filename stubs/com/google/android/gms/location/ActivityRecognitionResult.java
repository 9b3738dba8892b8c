// Stand-in for the Play services ActivityRecognitionResult.
package com.google.android.gms.location;

import android.os.Bundle;

import java.util.List;

public class ActivityRecognitionResult {
    public final List<DetectedActivity> activities;
    public final long time;
    public final long elapsedRealtime;
    public final int code;
    public final Bundle extras;

    public ActivityRecognitionResult(List<DetectedActivity> activities, long time, long elapsedRealtime, int code, Bundle extras) {
        this.activities = activities;
        this.time = time;
        this.elapsedRealtime = elapsedRealtime;
        this.code = code;
        this.extras = extras;
    }
}
