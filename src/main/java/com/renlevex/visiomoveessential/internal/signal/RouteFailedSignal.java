package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.UUID;

/**
 * RouteSetupViewRequest signal
 * <p>
 * Asks the route setup view to let the user set up the request; the view answers the requester
 * with a RerouteSignal.
 */
@Signal(name = "RouteSetupViewRequest")
public class RouteFailedSignal extends AbstractSignal {
    /**
     * The route setup view answers with a RerouteSignal addressed to this ID.
     */
    public UUID requesterId;
    /**
     * The request the user is to set up, stored as given.
     */
    public VMERouteRequest request;

    public RouteFailedSignal(UUID requesterId, VMERouteRequest request) {
        this.requesterId = requesterId;
        this.request = request;
    }
}
