// Stand-in for the Play services ActivityTransitionRequest.
package com.google.android.gms.location;

import com.google.android.gms.common.internal.ClientIdentity;

import java.util.List;

/**
 * Ignores all arguments and stores nothing.
 */
public class ActivityTransitionRequest {
    public ActivityTransitionRequest(List<ActivityTransition> transitions, String tag, List<ClientIdentity> clients, String contextAttributionTag) {
    }
}
