// Stand-in for the Play services ActivityTransitionEvent.
package com.google.android.gms.location;

public class ActivityTransitionEvent {
    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealtimeNanos) {
    }
}
