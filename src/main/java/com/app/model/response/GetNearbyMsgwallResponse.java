/*
 * Wraps a single NearbyMsgwall, which is null when unset.
 */
package com.app.model.response;

import com.app.model.NearbyMsgwall;

public class GetNearbyMsgwallResponse {

    private NearbyMsgwall nearbyMsgwall;

    public NearbyMsgwall getNearbyMsgwall() {
        return nearbyMsgwall;
    }
}
