// Stand-in for the Play services ActivityTransitionRequest.
package com.google.android.gms.location;

import com.google.android.gms.common.internal.ClientIdentity;

import java.util.List;

public class ActivityTransitionRequest {
    public final List<ActivityTransition> transitions;
    public final String tag;
    public final List<ClientIdentity> clients;
    public final String contextAttributionTag;

    public ActivityTransitionRequest(List<ActivityTransition> transitions, String tag, List<ClientIdentity> clients, String contextAttributionTag) {
        this.transitions = transitions;
        this.tag = tag;
        this.clients = clients;
        this.contextAttributionTag = contextAttributionTag;
    }
}
